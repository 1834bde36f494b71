/*
 * Requests AMap input tips for a keyword and relays the outcome. getTipsAsync starts an
 * asynchronous query with city limiting switched on and this object as listener, and
 * onGetInputtips passes the tip list to the callback on status 1000, or the status code to err
 * otherwise.
 */
package kh.android.map.utils.search;

import android.content.Context;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.List;

public class InputTipsUtils implements Inputtips.InputtipsListener {
    private Context context;
    private kh.android.map.callbacks.InputTipsGetCallback callback;

    public InputTipsUtils(Context context,kh.android.map.callbacks.InputTipsGetCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void getTipsAsync(String keyword){
        // A null or empty keyword returns before any request, so the callback hears nothing; a
        // keyword of only spaces still goes through.
        if (keyword==null||keyword.equals(""))
            return; //若关键字为空则停止输入提示
        InputtipsQuery inputQuery = new InputtipsQuery(keyword, "");//初始化查询对象
        inputQuery.setCityLimit(true);//限制结果在城市内
        Inputtips inputTips = new Inputtips(context, inputQuery);//输入提示库
        inputTips.setInputtipsListener(this);//添加监听器
        inputTips.requestInputtipsAsyn();//开启获取
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        //输入提示获取回调，若成功则返回给回调，否则返回错误信息
        if (i==1000)
            callback.get(list);
        else
            callback.err(i);
    }

}
