// Stand-in for Flipboard's bottomsheet OnSheetDismissedListener: told when BottomSheetLayout removes its sheet.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
