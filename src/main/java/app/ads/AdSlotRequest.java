/*
 * Pairs a Pangle AdSlot with an isLocal flag. PangleAdProvider sets the flag whenever the server
 * list gave no unit id, including when it falls back to the built-in id.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.AdSlot;

/**
 * 穿山甲 AdSlot 请求包装类
 *
 * 将 AdSlot 与是否来自本地配置的标记共同封装
 */
public class AdSlotRequest {

    public AdSlot slot;
    public boolean isLocal;

    public AdSlotRequest(AdSlot slot, boolean isLocal) {
        this.slot = slot;
        this.isLocal = isLocal;
    }

    public AdSlot getSlot() {
        return slot;
    }

    public boolean isLocal() {
        return isLocal;
    }
}
