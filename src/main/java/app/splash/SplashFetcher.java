/*
 * Downloads a JSON list of apps for a package, caches the raw reply through FontManager, and
 * reports the parsed list to the calling screen. fetchSplash sends the request; the Volley
 * listener saves the reply, stores the privacy and ac links, and passes the data array to
 * parseApps. Failures along the way are reported as a null list.
 */
package app.splash;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import font.FontManager;
import model.AppItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashFetcher {
    /**
     * Cast from the context on each reply, so the context given to fetchSplash must implement
     * SplashCallback.
     */
    SplashFetcher.SplashCallback callback;

    public interface SplashCallback {
         void onSplashResult(ArrayList<AppItem> results, boolean isExit);
    }
    /**
     * Builds one AppItem per element from application_name, application_link and icon_link; a
     * missing key makes the whole result null, and an empty array gives an empty list.
     */
    public ArrayList<AppItem> parseApps(JSONArray array){
        ArrayList<AppItem> appItems = new ArrayList<>();
        try {
            for (int i=0  ;i<array.length() ; i++){
                AppItem item = new AppItem();
                    item.setName(array.getJSONObject(i).getString("application_name"));
                    item.setLink(array.getJSONObject(i).getString("application_link"));
                    item.setIconLink(array.getJSONObject(i).getString("icon_link"));
                appItems.add(item);
            }
            return appItems;
        }catch (Exception e){
            return null;
        }
    }
    public void  fetchSplash(final Context context, String packageName, final boolean is_exit){
        try {
            // A new Volley queue is made for each call; Volley runs the listeners on the main
            // thread.
            RequestQueue queue = Volley.newRequestQueue(context);
            // The URL joins baseUrl, the package name and suffix with nothing added between them.
            String url = FontManager.baseUrl+packageName+FontManager.suffix ;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try
                    {
                        Log.e("reponse v splash",response.toString());
                        if (response== null){

                            callback = (SplashCallback) context;
                            callback.onSplashResult(null,is_exit);

                        }else {
                            // is_exit picks the cache key, so the splash list and the exit list
                            // are stored apart.
                            if (is_exit)
                                FontManager.saveJson(context, "exit_json", response.toString());
                            else
                                FontManager.saveJson(context, "splash_json", response.toString());



                                // getString throws if the key is absent, which leads to a null
                                // result even though the reply was already saved.
                                FontManager.privacyLink = response.getString("privacy_link");

                                FontManager.acLink = response.getString("ac_link");


                            // getJSONArray throws instead of returning null when "data" is
                            // missing, so that case also ends in the catch.
                            JSONArray data = response.getJSONArray("data");
                            if (data!=null){
                                callback = (SplashCallback) context;
                                callback.onSplashResult(parseApps(data),is_exit);

                            }

                        }
                    }
                    catch (Exception e)

                    {
                        e.printStackTrace();
                        callback = (SplashCallback) context;
                        callback.onSplashResult(null,is_exit);

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors end in the same null result as parse errors.
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (SplashCallback) context;
                    callback.onSplashResult(null,is_exit);
                }
            });


            queue.add(jsonObjReq);

        } catch (Exception e) {
            e.printStackTrace();
            callback = (SplashCallback) context;
            callback.onSplashResult(null,is_exit);

        }
    }
}
