package vendorserver;

/** getStickers of the vendor-server stand-in: the items of the form's category, from its data file. */
public class StickerEndpoints {
    public static void register(VendorServer server) {
        server.handlers.put("getStickers", (vendor, form) -> vendor.data("getStickers_" + form.get("category")));
    }
}
