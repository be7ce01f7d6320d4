/*
 * Builds the POST body for a multipart request. With no files, params are sent as a URL-encoded
 * form; otherwise they go into a multipart/form-data body with one part for each param and each
 * file. When a callback is given, the body is wrapped in a CountingRequestBody, whose progress
 * reaches the callback through ProgressCallbackAdapter.
 */
package app.http.call;

import app.http.builder.MultipartBuilder.FileEntry;
import app.http.callback.RequestCallback;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MultipartRequest extends RequestManager {


    private List<FileEntry> fileData;

    public MultipartRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<FileEntry> upFile) {
        super(url, tag, params, headers);
        this.fileData = upFile;
    }


    @Override
    protected RequestBody buildBody() {
        // A null or empty file list takes the plain form branch, so the files decide the encoding,
        // not the params.
        if (fileData == null || fileData.isEmpty()){
            FormBody.Builder builder = new FormBody.Builder();
            addFormFields(builder);
            return builder.build();
        }else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addFormFields(builder);
            for (int i = 0; i < fileData.size(); i++) {
                FileEntry fileType = fileData.get(i);
                String fileKey = fileType.getKey();
                String fileName = fileType.getFileName();
                File file = fileType.getFile();
                // Each file part's media type comes from its declared file name, not from the
                // file's contents.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                builder.addFormDataPart(fileKey, fileName, fileBody);
            }
            return builder.build();
        }

    }



    private void addFormFields(FormBody.Builder builder) {
        // With no params the form gets one field named "1" with value "1", so this body always has
        // at least one field.
        if (params == null || params.isEmpty()) {
            builder.add("1", "1");
            return;
        }
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
    }

    private void addFormFields(MultipartBody.Builder builder) {
        // Unlike the form branch, no params adds nothing here; the file parts still fill the body.
        if (params == null || params.isEmpty()) {
            return;
        }
        for (String key : params.keySet()) {
            // Each param becomes a part with its own Content-Disposition header naming the field,
            // and a body with no media type.
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                    RequestBody.create(null, params.get(key))
            );
        }
    }



    private String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(fileName);
        // Names whose extension the file-name map doesn't know, or that have none, fall back to
        // application/octet-stream.
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, RequestCallback okCallBack) {
        // Without a callback there is nothing to report progress to, so the body is sent
        // unwrapped.
        if (okCallBack == null) {
            return requestBody;
        }
        return new CountingRequestBody(requestBody,
                new ProgressCallbackAdapter(this,okCallBack));
    }


    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
