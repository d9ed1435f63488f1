/*
 * One audio entry as the server lists it: three category levels (the third is the entry's title),
 * picture URL, listener count, date, audio URL and description. The JSON keys are the field names.
 */
package app.model;

import app.media.PlayItem;

import org.json.JSONObject;

public class RecommendItem implements PlayItem {

    public String firstfenlei;
    public String secondfenlei;
    public String threefenlei;
    public String tupian;
    public String renshu;
    public String shijian;
    public String yinpin;
    public String miaoshu;

    public static RecommendItem fromJson(JSONObject json) {
        RecommendItem item = new RecommendItem();
        item.firstfenlei = json.optString("firstfenlei");
        item.secondfenlei = json.optString("secondfenlei");
        item.threefenlei = json.optString("threefenlei");
        item.tupian = json.optString("tupian");
        item.renshu = json.optString("renshu");
        item.shijian = json.optString("shijian");
        item.yinpin = json.optString("yinpin");
        item.miaoshu = json.optString("miaoshu");
        return item;
    }

    public String getFirstfenlei() {
        return firstfenlei;
    }

    public String getSecondfenlei() {
        return secondfenlei;
    }

    public String getThreefenlei() {
        return threefenlei;
    }

    public String getTupian() {
        return tupian;
    }

    public String getRenshu() {
        return renshu;
    }

    public String getShijian() {
        return shijian;
    }

    @Override
    public String getYinpin() {
        return yinpin;
    }

    public String getMiaoshu() {
        return miaoshu;
    }
}
