package app.splash;

import android.content.Context;
import android.util.Log;

import au.o_2;
import au.p_2;
import au.u_2;

import av.k_2;
import av.n_2;

import config.FontManager;
import model.AppItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the app list for a package and reports it to the caller's context, which must implement
 * SplashCallback. Every failure path reports null with the same is_exit flag.
 */
public class SplashFetcher {
    SplashFetcher.SplashCallback callback;

    public interface SplashCallback {
         void onSplashResult(ArrayList<AppItem> results, boolean isExit);
    }
    /**
     * Any entry missing one of the three keys makes the whole result null rather than a partial
     * list. An empty array gives an empty list.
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
            o_2 queue = n_2.a(context);
            String url = FontManager.baseUrl+packageName+FontManager.suffix ;

            // 0 is the GET request method
            k_2 jsonObjReq = new k_2(0, url, new JSONObject(), new p_2.b_2<JSONObject>() {
                @Override
                public void a(JSONObject response) {
                    try
                    {
                        Log.e("reponse v splash",response.toString());
                        if (response== null){

                            callback = (SplashCallback) context;
                            callback.onSplashResult(null,is_exit);

                        }else {
                            // is_exit picks the storage key, so exit and splash responses are
                            // cached separately and never overwrite each other.
                            if (is_exit)
                                FontManager.saveJson(context, "exit_json", response.toString());
                            else
                                FontManager.saveJson(context, "splash_json", response.toString());



                                // getString throws when either link is absent, which lands in the
                                // catch below and reports null even though the response was
                                // already saved.
                                FontManager.privacyLink = response.getString("privacy_link");

                                FontManager.acLink = response.getString("ac_link");


                            // getJSONArray throws on a missing "data" key, so that case also ends
                            // in the catch below.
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
            }, new p_2.a_2() {
                @Override
                public void a(u_2 error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (SplashCallback) context;
                    callback.onSplashResult(null,is_exit);
                }
            });


            queue.a(jsonObjReq);

        } catch (Exception e) {
            // Errors while building or queueing the request report null the same way as network
            // errors.
            e.printStackTrace();
            callback = (SplashCallback) context;
            callback.onSplashResult(null,is_exit);

        }
    }
}
