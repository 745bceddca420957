package vendorserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Vendor-server stand-in for createOrder and getCharge: their data files with {field} filled from the form.
 */
public class PaymentEndpoints {
    public static void register(VendorServer server) {
        server.handlers.put("createOrder", (vendor, form) -> {
            Map<String, String> order = new HashMap<>(form);
            order.put("orderId", "LC" + System.nanoTime());
            return fill(vendor.data("createOrder"), order);
        });
        server.handlers.put("getCharge", (vendor, form) -> fill(vendor.data("getCharge"), form));
    }

    private static String fill(String template, Map<String, String> form) {
        for (Map.Entry<String, String> field : form.entrySet()) {
            template = template.replace("{" + field.getKey() + "}", field.getValue());
        }
        return template;
    }
}
