/*
 * Posts a form to the URL in the s_url_login string resource and hands the response body text to a
 * ResultCallback. All the work happens in the constructor: it builds one of two field sets
 * depending on isContent, then sends the request. onResponse passes the body to onResult, while
 * onFailure only logs, so the callback never hears of failures. getInstance keeps the last
 * instance in a static field, and the reload flag decides whether a new request goes out.
 */
package app.data;

import android.content.Context;
import android.util.Log;

import app.util.PrefsHelper;

import gechenghuayin.tingyue3.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ArticleRequest {
    public static ArticleRequest instance = null;
    public static boolean reload;

    public ArticleRequest(Context mContext, ResultCallback callback,
                           String title,String grade,String category,int initCount,Boolean isContent) {

        String url = mContext.getString(R.string.s_url_login);

        OkHttpClient client = new OkHttpClient();
        FormBody formBody = null;
        // isContent is unboxed here, so passing null throws NullPointerException.
        if(isContent){
            FormBody.Builder builder = new FormBody.Builder();

            // The content branch sends grade, title and the flag; the other branch drops title and
            // sends grade, the stored "cur_search" preference, category, initCount as a decimal
            // string and the flag.
            builder.add("NIANJI", grade);
            builder.add("BIAOTI", title);
            builder.add("ISCONTENT", String.valueOf(isContent));
            formBody = builder.build();
        }
        else {
            FormBody.Builder builder = new FormBody.Builder();

            builder.add("NIANJI", grade);
            builder.add("SEARCH", PrefsHelper.getString("cur_search"));
            builder.add("FENLEI", category);
            builder.add("INITCOUNT", Integer.toString(initCount));
            builder.add("ISCONTENT", String.valueOf(isContent));
             formBody = builder.build();
        }

        //创建一个请求对象
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(formBody);
        Request request = requestBuilder.build();

        //发送请求获取响应
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Constraints", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //response.body().string()获取的内容只能使用一次
                String resContent = response.body().string();
                Log.d("sublistActivity", "onResponse: " + resContent);
                callback.onResult(resContent);
            }
        });

    }

    public interface ResultCallback {
        void onResult(String result);
    }

    public static ArticleRequest getInstance(Context mContext, ArticleRequest.ResultCallback callback,
                                                   String title,String grade,String category,int initCount,Boolean isContent) {
        // With reload false every call builds a new instance and sends a new request; with reload
        // true and an instance present, the old one is returned and the new arguments and callback
        // are ignored.
        if (instance == null || !reload) {
            instance = new ArticleRequest(mContext, callback, title, grade,category,initCount,isContent);
        }
        return instance;
    }
}
