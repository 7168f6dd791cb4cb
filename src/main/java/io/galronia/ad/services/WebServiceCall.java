/*
 * Static, blocking HTTP GET helpers built on OkHttp, each returning the whole response body as a
 * string. On any exception the helper returns "[]", which on Android includes a call made from the
 * main thread. Every helper builds the URL, runs the request synchronously and closes the response
 * in finally. The streamer call chooses its base URL and credentials from UserSessionManager and
 * ConstantData, depending on login state.
 */
package io.galronia.ad.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.Params;
import io.galronia.ad.model.Server_info;
import io.galronia.ad.model.UserLoginDetails;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebServiceCall {

    /**
     * Appends url to the webservice base, adds the parameters in list order and adds apikey last.
     * The body is returned whatever the HTTP status is. If HttpUrl.parse rejects the combined
     * string, the resulting exception yields "[]".
     */
    public static String APIService(String url, List<Params> param_list) {
        String responseString = "[]";
        Response response = null;

        try {

            HttpUrl.Builder httpBuider = HttpUrl.parse(ApplicationConstants.webservice + url).newBuilder();
            for (int i = 0; i < param_list.size(); i++) {
                httpBuider.addQueryParameter(param_list.get(i).getParam_Key(), param_list.get(i).getParam_Value());
            }
            httpBuider.addQueryParameter("apikey", ApplicationConstants.apikey);
            String httpURl = httpBuider.build().toString();

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(httpURl).build();

            response = client.newCall(request).execute();

            responseString = response.body().string();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return responseString;
    }

    /**
     * Uses the ConstantData defaults and streamer_baseurl unless a user is logged in. In that case
     * the stored login JSON is read as a list of UserLoginDetails, and the stored server JSON
     * supplies the host and port. The query then carries username, password and action=url,
     * followed by the extra parameters in order.
     */
    public static String Streamer_BaseServiceCall(String url, List<Params> param_list, UserSessionManager session) {
        String responseString = "[]";
        Response response = null;

        try {
            ConstantData constantData = ConstantData.getInstance();

            String username = constantData.getDefault_UserName();
            String password = constantData.getDefault_Password();
            String BASEURL = ApplicationConstants.streamer_baseurl;

            if (session.isUserLoggedIn()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<UserLoginDetails>>() {
                }.getType();
                HashMap<String, String> user = (session.getUserDetails());
                String Json_current_login_info = user.get(ApplicationConstants.KEY_LOGIN_INFO);
                ArrayList<UserLoginDetails> objects = gson.fromJson(Json_current_login_info, type);
                // If the stored list has several entries, the last entry's credentials are used.
                for (UserLoginDetails userLoginDetails : objects) {
                    username = userLoginDetails.getUsername();
                    password = userLoginDetails.getUserpassword();
                }
                HashMap<String, String> Server_Info = session.getServerInfo();
                String Json_current_server_info = Server_Info.get(ApplicationConstants.Server_Info);
                Server_info server_info = gson.fromJson(Json_current_server_info, Server_info.class);
                BASEURL = "http://" + server_info.getUrl() + ":" + server_info.getPort() + "/player_api.php";
            }

            HttpUrl.Builder httpBuilder = HttpUrl.parse(BASEURL).newBuilder();
            httpBuilder.addQueryParameter("username", username);
            httpBuilder.addQueryParameter("password", password);
            httpBuilder.addQueryParameter("action", url);
            for (int i = 0; i < param_list.size(); i++) {
                httpBuilder.addQueryParameter(param_list.get(i).getParam_Key(), param_list.get(i).getParam_Value());
            }

            String httpURl = httpBuilder.build().toString();

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(httpURl).build();

            response = client.newCall(request).execute();

            responseString = response.body().string();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return responseString;
    }

    /**
     * Sends only the given parameters to streamer_baseurl and adds no credentials itself, so the
     * caller's list has to include them.
     */
    public static String Streamer_AuthenticationServiceCall(List<Params> param_list) {
        String responseString = "[]";
        Response response = null;

        try {

            HttpUrl.Builder httpBuilder = HttpUrl.parse(ApplicationConstants.streamer_baseurl).newBuilder();
            for (int i = 0; i < param_list.size(); i++) {
                httpBuilder.addQueryParameter(param_list.get(i).getParam_Key(), param_list.get(i).getParam_Value());
            }
            String httpURl = httpBuilder.build().toString();

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(httpURl).build();

            response = client.newCall(request).execute();

            responseString = response.body().string();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return responseString;
    }

    /**
     * Joins baseUrl and param_list as plain strings with no encoding, so param_list must already
     * be a valid URL tail.
     */
    public static String ReadTextFromURLCall(String baseUrl, String param_list) {
        String responseString = "[]";
        Response response = null;

        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(baseUrl + param_list).build();

            response = client.newCall(request).execute();

            responseString = response.body().string();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the response releases its connection.
            if (response != null) {
                response.close();
            }
        }
        return responseString;
    }
}
