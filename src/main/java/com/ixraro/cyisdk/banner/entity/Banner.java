/*
 * Holds one banner from the server list: its id, url, click target, forced flag, a type that picks
 * what a click does, and game text for type 3. The fields are set once in the constructor and are
 * only read afterwards.
 */
package com.ixraro.cyisdk.banner.entity;

/**
 * 横幅信息：type 2 打开 clickUrl，type 3 把 gameJson 交给游戏
 */
public class Banner {

    private String id;
    private String url;
    private String clickUrl;
    private boolean isForced;
    private int type;
    private String gameJson;

    public Banner(String id, String url, String clickUrl, boolean isForced, int type, String gameJson) {
        this.id = id;
        this.url = url;
        this.clickUrl = clickUrl;
        this.isForced = isForced;
        this.type = type;
        this.gameJson = gameJson;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Named getIsForced rather than the usual isForced form.
     */
    public boolean getIsForced() {
        return isForced;
    }

    public int getType() {
        return type;
    }

    public String getGameJson() {
        return gameJson;
    }
}
