package com.belribex.lolicam.adapter;

/**
 * One sticker category: the server's name for it, its title, whether its images are backgrounds
 * (else stickers), and its items, null until asked for.
 */
public class StickerGroup {
    public String name;
    public String title;
    public boolean background;
    public Item[] items;

    /** One sticker or background: its pack (a zip at url) and the image's path inside the pack. */
    public static class Item {
        public String title;
        public String url;
        public String image;
    }
}
