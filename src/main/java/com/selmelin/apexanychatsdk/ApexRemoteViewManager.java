/*
 * Creates the remote-video view under the name ApexRemoteView and publishes its inner SurfaceView
 * as ApexVideoUtil.remoteView. ApexLocalViewManager reads that surface for binding, z-ordering and
 * resuming.
 */
package com.selmelin.apexanychatsdk;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import javax.annotation.Nonnull;

public class ApexRemoteViewManager extends ViewGroupManager<ApexRemoteView> {
    private static final String NAME = "ApexRemoteView";
    private ReactContext reactContext;

    @Nonnull
    @Override
    protected ApexRemoteView createViewInstance(@Nonnull ThemedReactContext ctx) {
        reactContext = ctx;

        ApexRemoteView remoteView = new ApexRemoteView(ctx);
        // Each new instance replaces the previously published surface.
        ApexVideoUtil.remoteView = remoteView.getRemoteView();
        return remoteView;
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }
}
