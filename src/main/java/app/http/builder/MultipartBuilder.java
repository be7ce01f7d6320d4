/*
 * Collects a URL, form params, headers and file attachments through chained setters, then hands
 * them to a MultipartRequest, whose build() yields the RequestCall. Files build up in one list
 * across addFile calls. The setters replace params and headers as a whole, while addHeader adds to
 * whatever header map is current.
 */
package app.http.builder;

import app.http.call.MultipartRequest;
import app.http.call.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MultipartBuilder extends RequestBuilder {

    private List<FileEntry> files = new ArrayList<>();

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public RequestBuilder addHeader(String key, String value) {
        // With no map yet, an IdentityHashMap is created; it compares keys by reference, so two
        // distinct String objects with the same text can both be kept.
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    public MultipartBuilder addFile(String fileKey,String fileName, File file) {
        files.add(new FileEntry(fileKey,fileName, file));
        return this;
    }

    @Override
    public RequestCall build() {
        return new MultipartRequest(url, tag, params, headers, files).build();
    }




    public static class FileEntry {
        private String key; // 文件对应的key
        private String fileName;
        private File file;

        /**
         * The constructor is private, so entries are made only through addFile.
         */
        private FileEntry(String fileKey,String fileName, File file) {
            this.key = fileKey;
            this.fileName = fileName;
            this.file = file;
        }

        public String getKey() {
            return key;
        }

        public String getFileName() {
            return fileName;
        }

        public File getFile() {
            return file;
        }

    }
}
