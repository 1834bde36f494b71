#!/bin/bash
# Unpacks the libraries' AARs (classes onto the class path, res into aapt), links the resources with
# aapt against the framework resources given as $1, and writes Robolectric's test_config.properties.
set -e
top=$(pwd); t=$top/target
rm -rf "$t/aar-x" "$t/generated-sources/r"; mkdir -p "$t/aar-x" "$t/classes/com/android/tools" "$t/generated-sources/r"
res=(); pkgs=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$1" \
    -F "$t/resources.ap_" -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=kh.android.map
END
