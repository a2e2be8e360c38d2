/*
 * Builds a form-type multipart body: each map entry becomes a text part, then each file becomes a
 * part named "file" under its own file name. Each file part is wrapped in a ProgressRequestBody
 * tied to the same subscriber. A null map yields only file parts. The file list is iterated
 * directly, so it must not be null.
 */
package cn.zalvito.shop.net.upload;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class MultipartBuilder {

    public static MultipartBody buildMultipart(Map<String, String> param, List<File> files, ProgressSubscriber<ResponseBody> progressSubscriber) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        Set<String> keys;
        if (param != null) {
            keys = param.keySet();
            for (String key : keys) {
                builder.addFormDataPart(key, param.get(key));
                builder.setType(MultipartBody.FORM);
            }
        }

        for (File file : files) {
            // Each file counts its own bytes against its own length, so with two files the
            // subscriber sees progress climb to 100 twice.
            ProgressRequestBody progressRequestBody = new ProgressRequestBody<ResponseBody>(file, progressSubscriber);
            builder.addFormDataPart("file", file.getName(), progressRequestBody);
        }
        // Set again after the loop so the body is form type even when the map is null or empty.
        builder.setType(MultipartBody.FORM);
        MultipartBody body = builder.build();
        return body;
    }

}
