/*
 * Read-only holder for one album; with no setters or constructor, its fields are only filled by
 * reflection, as a JSON parser does.
 */
package cn.aiword.model.data;

/** 诗词专辑：名称、图片地址与搜索关键字 */
public class PoemAlbum {
    private String name;
    private String image;
    private String key;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }
}
