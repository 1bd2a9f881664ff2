/*
 * Fetches JSON text from one URL, keeps a file cache in app-private storage, and hands the text to
 * a callback raw or parsed with fastjson. deliver chooses the source. Once the two-hour interval
 * has passed it tries the network first and falls back to the cache; inside the interval it reads
 * the cache first and falls back to the network. Only text that came from the network is written
 * back, and each write stores the current time in preferences, which shouldRefresh later compares
 * against. load runs deliver on AsyncTask's pool, so the callback runs on a background thread.
 */
package com.syneno.video.collage.collagemaker.common.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syneno.video.collage.collagemaker.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonRequest {
    private Context context;
    private String url;
    private boolean forceNetwork;
    private boolean async;
    private boolean cacheWritable;

    // 如果小于这个时距，则优先使用缓存
    private long cacheIntervalMs;
    /**
     * One fixed file name, so every JsonRequest, whatever its URL, reads and overwrites the same
     * cache and timestamp.
     */
    private String cacheFileName = "jsoncached.txt";

    // 连接和读取超时
    private long connectTimeoutMs;
    private long readTimeoutMs;



    private JsonRequest(Context context) {
        this.context = context;
        this.forceNetwork = false;
        this.async = true;
        this.cacheWritable = true;
        // 7,200,000 ms, that is two hours.
        this.cacheIntervalMs = 2 * 60 * 60 * 1000;
        // Five minutes each for connect and read.
        this.connectTimeoutMs = 5 * 60 * 1000;
        this.readTimeoutMs = 5 * 60 * 1000;
    }


    // 从本地读取json
    private String readCache(){
        try {
            FileInputStream fis = context.openFileInput(cacheFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null){
                // readLine drops line breaks, so the returned text is the cached content joined
                // onto one line.
                sb.append(line);
            }
            br.close();
            return sb.toString();
        } catch (Throwable e) {
        }
        // Null means there is no cache file or the read failed.
        return null;
    }

    private void writeCache(String json) {
        try {
            FileOutputStream fos = context.openFileOutput(cacheFileName, Context.MODE_PRIVATE);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(json);
            writer.close();
            // The time is saved only after a successful write, so a failed write leaves the old
            // time in place and the cache still counts as stale.
            saveRequestTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private String fetchFromNetwork(){
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Only the body of a successful status is returned; an error page counts as no answer.
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                return body.string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private <T> void deliver(ResponseCallback<T> responseCallback, Class<T> clazz) {
        String json = null;
        // refresh ends true only when the text came from the network, and that decides whether it
        // is cached below.
        boolean refresh = true;
        if (forceNetwork){
            json = fetchFromNetwork();
        }else {
            if (shouldRefresh()){
                // 超过时间则优先从服务器获取，失败则使用缓存
                refresh = true;
                json = fetchFromNetwork();
                if (TextUtils.isEmpty(json)){
                    refresh = false;
                    json = readCache();
                }
            }else {
                // 否则优先使用缓存，无缓存再从服务器获取
                refresh = false;
                json = readCache();
                if (TextUtils.isEmpty(json)){
                    refresh = true;
                    json = fetchFromNetwork();
                }
            }
        }

        // For example, inside the interval with a cache hit, refresh is false and nothing is
        // written, so the stored time is not pushed forward.
        if (refresh && cacheWritable && !TextUtils.isEmpty(json)){
            writeCache(json);
        }
        try {
            // With no class the raw string is passed through an unchecked cast; any throwable from
            // parsing or from the callback itself makes the callback run a second time with null.
            if (clazz == null){
                responseCallback.onResponse((T) json);
            }else {
                responseCallback.onResponse(JSON.parseObject(json, clazz));
            }

        }catch (Throwable t){
            responseCallback.onResponse(null);
        }
    }

    private void runDeliver(ResponseCallback responseCallback, Class clazz) {
        deliver(responseCallback, clazz);
    }


    private boolean shouldRefresh(){
        String lastRequestTime = PreferenceUtils.getString(context, context.getPackageName(), "last_request_time_from_net");
        if (lastRequestTime == null){
            return true;
        }
        // Stored 1,000 and now 7,201,001 give 7,200,001 > 7,200,000, so the network is tried
        // first; a non-numeric stored value makes Long.valueOf throw.
        return System.currentTimeMillis() - Long.valueOf(lastRequestTime) > cacheIntervalMs;
    }


    /**
     * A null class makes deliver skip parsing and pass the raw text.
     */
    public void load(ResponseCallback<String> callback){
        load(callback, null);
    }

    @SuppressWarnings("unchecked")
    public <T> void load(ResponseCallback<T> callback, Class<T> clazz){
        if (async){
            // async is set true in the constructor and no member here changes it, so every load
            // goes through AsyncTask's shared pool.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(()->{
                runDeliver(callback, clazz);
            });
        }else {
            deliver(callback,clazz);
        }
    }

    private void saveRequestTime(){
        PreferenceUtils.putString(context, context.getPackageName(), "last_request_time_from_net", String.valueOf(System.currentTimeMillis()));
    }


    public interface ResponseCallback<T>{
        void onResponse(T result);
    }



    /**
     * Only the URL can be set; the other settings keep the constructor defaults. build returns the
     * same instance on each call.
     */
    public static class JsonRequestBuilder {
        private JsonRequest request;

        public JsonRequestBuilder(Context context) {
            request = new JsonRequest(context);
        }

        public JsonRequestBuilder setUrl(String url) {
            request.url = url;
            return this;
        }

        public JsonRequest build(){return request;}

    }
}
