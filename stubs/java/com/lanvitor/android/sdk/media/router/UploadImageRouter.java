/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media.router;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file: a multipart POST (part "file") to the host, which the setting "local.server" points at
 * this machine. Answers the URL the server gives (its text, or "url" or "data" of a JSON object), "" on failure.
 */
public final class UploadImageRouter {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private UploadImageRouter() {
    }

    public static String uploadSync(String host, String path) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url(BaseUrlSelector.localize(host)).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string().trim();
            if (!response.isSuccessful()) {
                return "";
            }
            if (text.startsWith("{")) {
                JsonObject json = new JsonParser().parse(text).getAsJsonObject();
                JsonElement url = json.has("url") ? json.get("url") : json.get("data");
                return url == null || !url.isJsonPrimitive() ? "" : url.getAsString();
            }
            return text;
        } catch (Exception e) {
            return "";
        }
    }
}
