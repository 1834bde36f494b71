/*
 * Maps a POI type description to a display entry holding an icon resource, a color and the
 * original text. Only the segment before the first ';' picks the case, while the text field gets
 * the whole description. Unknown categories fall to a default that sets the icon only.
 */
package kh.android.map.utils.search;

import android.graphics.Color;

import kh.android.map.R;
import kh.android.map.modul.Des;

public class PoiDesHelper {

    /**
     * A null des throws on split. An empty string splits to a single empty segment and lands in
     * the default branch. Example: "餐饮服务;中餐厅" gives the segment "餐饮服务", so the result gets the
     * restaurant icon, rgb(104,159,56) and the full text.
     */
    public static Des build(String des){
        Des result = new Des();
        // A description with no ';' comes back whole as segment 0, so it must equal a case label
        // exactly to match.
        String desOneWord = des.split(";")[0];
        switch (desOneWord){
            // Several categories share visuals: this case and the next use the same icon and
            // color, as do the two car cases for service and sales.
            case "生活服务":
                result.icon=R.drawable.ic_dashboard_black_24dp;
                result.color=Color.rgb(0,240,118);
                break;
            case "体育休闲服务":
                result.icon=R.drawable.ic_dashboard_black_24dp;
                result.color=Color.rgb(0,240,118);
                break;
            case "餐饮服务":
                result.icon=R.drawable.ic_restaurant_black_24dp;
                result.color=Color.rgb(104,159,56);
                break;
            case "购物服务":
                result.icon=R.drawable.ic_shop_black_24dp;
                result.color=Color.rgb(139,195,74);
                break;
            case "风景名胜":
                result.icon=R.drawable.ic_terrain_black_24dp;
                result.color=Color.rgb(104,159,56);
                break;
            case "医疗保健服务":
                result.icon=R.drawable.ic_local_hospital_black_24dp;
                result.color=Color.rgb(221,79,67);
                break;
            case "汽车服务":
                result.icon=R.drawable.ic_directions_car_black_24dp;
                result.color=Color.rgb(71,89,184);
                break;
            case "政府机构及社会团体":
                result.icon=R.drawable.ic_account_balance_black_24dp;
                result.color=Color.rgb(53,148,70);
                break;
            case "交通设施服务":
                result.icon=R.drawable.ic_local_parking_black_24dp;
                result.color=Color.rgb(255,207,72);
                break;
            case "住宿服务":
                result.icon=R.drawable.ic_local_hotel_black_24dp;
                result.color=Color.rgb(208,60,224);
                break;
            case "摩托车服务":
                result.icon=R.drawable.ic_motorcycle_black_24dp;
                result.color=Color.rgb(225,235,39);
                break;
            case "科教文化服务":
                result.icon=R.drawable.ic_school_black_24dp;
                result.color=Color.rgb(3,155,229);
                break;
            case "金融保险服务":
                result.icon=R.drawable.ic_money;
                result.color=Color.rgb(239,108,0);
                break;
            case "汽车销售":
                result.icon=R.drawable.ic_directions_car_black_24dp;
                result.color=Color.rgb(71,89,184);
                break;
            case "汽车维修":
                result.icon=R.drawable.ic_build_black_24dp;
                result.color=Color.rgb(221,79,67);
                break;
            case "道路附属设施":
                result.icon=R.drawable.ic_traffic;
                result.color=Color.rgb(245,51,72);
                break;
            case "商务住宅":
                result.icon=R.drawable.ic_home_black_24dp;
                result.color=Color.rgb(79,142,246);
                break;
            case "地名地址信息":
                result.icon=R.drawable.ic_contacts_black_24dp;
                result.color=Color.rgb(79,142,245);
                break;
            case "公共设施":
                result.icon=R.drawable.ic_group_black_24dp;
                result.color=Color.rgb(53,148,70);
                break;
            case "公司企业":
                result.icon=R.drawable.ic_work_black_24dp;
                result.color=Color.rgb(255,93,42);
                break;
            // Unmatched segments set only a generic icon; color keeps whatever value a new Des
            // starts with.
            default:result.icon=R.drawable.ic_nearme;
        }
        // The full, unsplit description is stored, so callers see every segment, not just the one
        // that chose the icon.
        result.text=des;
        return result;
    }
}
