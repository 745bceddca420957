package vendorserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The report gateway of the vendor-server stand-in, at /gw/mgw.htm: it keeps the data reports and
 * log messages it receives and answers each report with its number.
 */
public class ReportGateway {
    public static final List<JsonObject> reports = new ArrayList<>();
    public static final List<String> messages = new ArrayList<>();

    public static void register(VendorServer server) {
        server.handlers.put("mgw.htm", (vendor, form) -> {
            JsonArray args = new Gson().fromJson(form.get("requestData"), JsonArray.class);
            String operation = form.get("operationType");
            synchronized (reports) {
                if ("DataReportService.reportData".equals(operation)) {
                    reports.add(args.get(0).getAsJsonObject());
                    JsonObject result = new JsonObject();
                    result.addProperty("success", true);
                    result.addProperty("resultCode", "OK");
                    JsonObject data = new JsonObject();
                    data.addProperty("reportNo", String.valueOf(reports.size()));
                    result.add("resultData", data);
                    return result.toString();
                }
                if ("BugTrackMessageService.logCollect".equals(operation)) {
                    messages.add(args.get(0).getAsString());
                    return "true";
                }
            }
            return null;
        });
    }
}
