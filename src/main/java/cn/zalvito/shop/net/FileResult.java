package cn.zalvito.shop.net;

import okhttp3.ResponseBody;

/**
 * Server reply to one uploaded file, with the path of the file it answers.
 */
public class FileResult {
    private final ResponseBody responseBody;
    private final String filePath;

    /**
     * Both values are kept as given; the body is neither read nor closed here.
     */
    public FileResult(ResponseBody responseBody, String filePath) {
        this.responseBody = responseBody;
        this.filePath = filePath;
    }

    public ResponseBody getResponseBody() {
        return responseBody;
    }

    public String getFilePath() {
        return filePath;
    }
}
