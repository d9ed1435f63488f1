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

import i.c0;
import i.e0;
import i.f_2;
import i.g0;
import i.g_2;
import i.v;

import java.io.IOException;

public class ArticleRequest {
    public static ArticleRequest instance = null;
    public static boolean reload;

    public ArticleRequest(Context mContext, ResultCallback callback,
                           String title,String grade,String category,int initCount,Boolean isContent) {

        String url = mContext.getString(R.string.s_url_login);

        c0 client = new c0();
        v formBody = null;
        // isContent is unboxed here, so passing null throws NullPointerException.
        if(isContent == true){
            v.a builder = new v.a();

            // The content branch sends grade, title and the flag; the other branch drops title and
            // sends grade, the stored "cur_search" preference, category, initCount as a decimal
            // string and the flag.
            builder.a("NIANJI", grade);
            builder.a("BIAOTI", title);
            builder.a("ISCONTENT", String.valueOf(isContent));
            formBody = builder.b();
        }
        else {
            v.a builder = new v.a();

            builder.a("NIANJI", grade);
            builder.a("SEARCH", PrefsHelper.getString("cur_search"));
            builder.a("FENLEI", category);
            builder.a("INITCOUNT", Integer.toString(initCount));
            builder.a("ISCONTENT", String.valueOf(isContent));
             formBody = builder.b();
        }

        //创建一个请求对象
        e0.a requestBuilder = new e0.a();
        requestBuilder.q(url);
        requestBuilder.l(formBody);
        e0 request = requestBuilder.b();

        //发送请求获取响应
        client.C(request).e(new g_2() {
            @Override
            public void onFailure(f_2 call, IOException e) {
                Log.d("Constraints", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(f_2 call, g0 response) throws IOException {
                //response.body().string()获取的内容只能使用一次
                String resContent = response.a().D();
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
