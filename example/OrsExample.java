// Example caller of the SDK. Run after the build:
//   java -cp target/classes example/OrsExample.java <serviceUrl> <appKey> <appSecret> <dataJson> [file…]

import com.open.rest.api.sdk.client.OrsException;
import com.open.rest.api.sdk.client.impl.DefaultOrsClient;
import com.open.rest.api.sdk.request.OrsRequest;
import com.open.rest.api.sdk.request.OrsUploadRequest;
import com.open.rest.api.sdk.response.OrsResponse;
import com.open.rest.api.sdk.util.FileItem;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OrsExample {
    static class DataRequest implements OrsRequest {
        private final Map<String, String> sysParams = new HashMap<>();
        private final String json;

        DataRequest(String json) {
            this.json = json;
        }

        public Map<String, String> getSysParams() {
            return sysParams;
        }

        public String getDataJsonParams() {
            return json;
        }
    }

    static class UploadRequest extends DataRequest implements OrsUploadRequest {
        private final Map<String, FileItem> fileParams = new LinkedHashMap<>();

        UploadRequest(String json) {
            super(json);
        }

        public Map<String, FileItem> getFileParams() {
            return fileParams;
        }
    }

    public static void main(String[] args) {
        DataRequest request = args.length > 4 ? new UploadRequest(args[3]) : new DataRequest(args[3]);
        for (int i = 4; i < args.length; i++) {
            ((UploadRequest) request).getFileParams().put("file" + (i - 3), new FileItem(new File(args[i])));
        }
        try {
            OrsResponse response = new DefaultOrsClient(args[0], args[1], args[2]).execute(request);
            System.out.println(response.getUrl());
            System.out.println(response.getResponseMsg());
        } catch (OrsException e) {
            System.out.println(e.getMessage());
        }
    }
}
