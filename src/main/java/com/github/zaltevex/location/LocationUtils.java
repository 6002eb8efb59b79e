/*
 * Resolves a latitude/longitude pair to one address string through a chain of up to three lookups,
 * all reporting to the same OkHttpCallBack. localLocation tries the platform Geocoder first, whose
 * getFromLocation blocks the calling thread. When that finds nothing or throws IOException,
 * amapGetLocation sends an asynchronous HTTP request. Any failure there (network error, unexpected
 * status, missing field, empty result list) hands off to goMapGetLocation, the last step. Only a
 * Geocoder hit calls back on the caller's thread; the HTTP steps call back on OkHttp's worker
 * threads.
 */
package com.github.zaltevex.location;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {

    /**
     * 将经纬度转成国家，省，市
     * @param activity
     * @param latitude：纬度
     * @param longitude：经度
     */
    public static void localLocation(Activity activity, double latitude, double longitude,OkHttpCallBack callBack){
        // 创建Geocoder对象
        Geocoder geocoder = new Geocoder(activity);
        List<Address> addList = new ArrayList<>();
        StringBuilder addressMsg = new StringBuilder();//地址信息
        try {
            // 根据经纬度获取地址信息
            addList = geocoder.getFromLocation(latitude, longitude, 5);
            if (addList != null && addList.size() > 0){
                // 取第一条地址信息，将地址行拼接成字符串
                Address address = addList.get(0);
                int lineCount=address.getMaxAddressLineIndex()>3?3:address.getMaxAddressLineIndex();
                for(int i=0;i<=lineCount;i++){
                    addressMsg.append(address.getAddressLine(i));
                }
                callBack.onSuccess(addressMsg.toString());
            }else{
                amapGetLocation(latitude, longitude, callBack);
            }
        } catch (IOException e) {
            e.printStackTrace();
            amapGetLocation(latitude, longitude, callBack);
        }


    }


    /**
     * 根据经纬度获取地址信息
     */
    public static void amapGetLocation(double latitude, double longitude,OkHttpCallBack httpCallback){
        // A new client is built for every call, and the coordinates go into the query as Java's
        // default double text, longitude before latitude; the result arrives only through the
        // callback.
        OkHttpClient okHttpClient=  new OkHttpClient();
        //创建Request对象
        Request request=new Request.Builder().url("https://ditu.amap.com/service/regeo?longitude="+longitude+"&latitude="+latitude)
                .build();
        //用Request对象创建Call对象，Call代表着一次请求
        Call call=okHttpClient.newCall(request);
        //将请求入队，等待服务器返回响应，这个过程是异步的，返回消息章纳在Callback对象中
        call.enqueue(new Callback() {
            /**
             * 当响应成功或有效的时候，回调该方法
             * @param call
             * @param response
             * @throws IOException
             */
            @Override
            public void onResponse(Call call, Response response)throws IOException {
                String data=response.body().string();
                System.out.println("======="+data);
                try {
                    JSONObject jsonObject =new JSONObject(data);
                    // Only an integer status of 1 is accepted; a missing or non-integer status
                    // throws JSONException, which is caught below and also falls back.
                    if(jsonObject.getInt("status")==1){
                        StringBuilder text = new StringBuilder();
                        JSONObject dataObj  = jsonObject.getJSONObject("data");
                        // optString yields an empty string for absent keys, so missing parts drop
                        // out of the concatenated text instead of failing.
                        String country = dataObj.optString("country");
                        String province = dataObj.optString("province");
                        String city = dataObj.optString("city");
                        String dist = dataObj.optString("district");
                        text.append(country).append(province).append(city).append(dist);
                        JSONArray poi_list = dataObj.getJSONArray("poi_list");
                        // With an empty poi_list, the lookup falls through to go2map.
                        if(poi_list.length() > 0) {
                            JSONObject poiObj = poi_list.getJSONObject(0);
                            // Unlike the optional parts above, a missing address on the first POI
                            // throws and sends the lookup on to goMapGetLocation.
                            String address = poiObj.getString("address");
                            text.append(address);
                            httpCallback.onSuccess(text.toString());
                        } else {
                            goMapGetLocation(latitude, longitude,httpCallback);
                        }
                    }else {
                        System.out.println("\u8c03\u7528\u63a5\u53e3\u8fd4\u56de\u503c\u4e3a null"+jsonObject);
                        goMapGetLocation(latitude, longitude,httpCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    goMapGetLocation(latitude, longitude,httpCallback);
                }catch (Exception e){
                    System.out.println(e);
                    goMapGetLocation(latitude, longitude,httpCallback);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=======+++++"+e);
                goMapGetLocation(latitude, longitude,httpCallback);
            }
        });
    }
    /**
     * Last step of the chain: its outcomes go to onSuccess or onFailed, and no further lookup is
     * tried.
     */
    public static void goMapGetLocation(double latitude, double longitude,OkHttpCallBack httpCallback){
        OkHttpClient okHttpClient= new OkHttpClient();
//创建Request对象
        Request request=new Request.Builder()
                .url("https://api.go2map.com/engine/api/regeocoder/json?points="+longitude+","+latitude+
                        "&type=1")
                .build();
//用Request对象创建Call对象，Call代表着一次请求
        Call call=okHttpClient.newCall(request);
//将请求入队，等待服务器返回响应，这个过程是异步的，返回消息章纳在Callback对象中
        call.enqueue(new Callback() {
            /**
             * 当响应成功或有效的时候，回调该方法
             * @param call
             * @param response
             * @throws IOException
             */
            @Override
            public void onResponse(Call call, Response response)throws IOException {
                String data=response.body().string();
                System.out.println("======="+data);
                try { JSONObject jsonObject =new JSONObject(data);
                    // Here success is the string status "ok", unlike the integer status checked in
                    // amapGetLocation.
                    if("ok".equals(jsonObject.getString("status"))){
                        StringBuilder text=new StringBuilder();
                        JSONObject response1=jsonObject.getJSONObject("response");
                        JSONArray dataObj=response1.getJSONArray("data");
                        // With an empty data array, the lookup ends in onFailed.
                        if(dataObj.length()>=1){
                            JSONObject dataObj1=dataObj.getJSONObject(0);
                            String province=dataObj1.optString("province");
                            // A fixed suffix character is appended when the province does not
                            // already contain it anywhere, so an empty or absent province becomes
                            // just that character; the city gets the same treatment below with its
                            // own suffix.
                            if(province.indexOf("\u7701")==-1){
                                province+="\u7701";
                            }
                            String city=dataObj1.optString("city");
                            if(city.indexOf("\u5e02")==-1){
                                city+="\u5e02";
                            }
                            String district=dataObj1.optString("district");
                            String road=dataObj1.optString("road");
                            // A missing address throws JSONException, so the caller gets onFailed
                            // with the exception message rather than a partial address.
                            String addressText=dataObj1.getString("address");
                            text.append(province).append(city).append(district).append(road).append(addressText);
                            httpCallback.onSuccess(text.toString());
                        } else {
                            httpCallback.onFailed("\u8c03\u7528\u63a5\u53e3\u8fd4\u56de\u503c\u4e3a null");
                        }
                    }else {
                        System.out.println("\u8c03\u7528\u63a5\u53e3\u8fd4\u56de\u503c\u4e3a null"+jsonObject);
                        httpCallback.onFailed("\u8c03\u7528\u63a5\u53e3\u8fd4\u56de\u503c\u4e3a null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getMessage may return null, so onFailed can receive null here and in the
                    // handlers below.
                    httpCallback.onFailed(e.getMessage());
                }catch (Exception e){
                    System.out.println(e);
                    httpCallback.onFailed(e.getMessage());
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=======+++++"+e);
                httpCallback.onFailed(e.getMessage());
            }
        });
    }
}
