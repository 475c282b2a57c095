/*
 * Displays an offline map from a file passed in the launching intent. onCreate builds a tile
 * cache, opens the file as a map data store, adds a tile renderer layer with the default render
 * theme, and then applies the file's start zoom and position. Any failure during setup shows a
 * Fad7 dialog whose messages are routed through getMessenger to fad7Messenger, which finishes the
 * activity. Callers attach the file with IntentBuilder, and onDestroy releases the map view and
 * the graphics resource cache.
 */
package app.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import app.App;
import app.R;

import bratania.android.fad7.ActivityWithFragments;
import bratania.android.fad7.Fad7;
import bratania.android.fad7.Fad7Handler;
import bratania.android.fad7.MessengerProvider;
import bratania.android.fad7.utils.Views;
import bratania.android.go.Go;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Param;

import java.io.File;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

public final class MapActivity extends BaseActivity {

    private static final Go GO = App.newGo("MapActivity");

    /**
     * Matched in getMessenger to send the error dialog's messages to fad7Messenger.
     */
    private static final int TASK__EXIT_APP = 99;

    /**
     * Qualifying UUID with the class name makes this forward reference legal. Because UUID is a
     * compile-time constant, the key is complete even though UUID is declared later.
     */
    @Param(dataTypes = File.class,
            required = true,
            type = Param.Type.INPUT)
    public static final String EXTRA_MAP_FILE = MapActivity.UUID + ".MAP_FILE";

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        assignIntentBuilder().setHomeAsUp();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__map);
        // Assigned before the try, so the field is set for onDestroy even when the map setup below
        // throws.
        mapView = Views.findById(this, R.id.map);
        try {
            mapView.setClickable(true);
            mapView.getMapScaleBar().setVisible(true);
            mapView.setBuiltInZoomControls(true);

            // The cache takes its tile size from the view's display model, a screen ratio of 1 and
            // the frame buffer's overdraw factor, and it is stored under the id mapcache.
            final TileCache tileCache = AndroidUtil.createTileCache(this, "mapcache",
                    mapView.getModel().displayModel.getTileSize(), 1f,
                    mapView.getModel().frameBufferModel.getOverdrawFactor());
            // An extra of the wrong type throws ClassCastException here, and the catch then shows
            // the error dialog instead of a map.
            final MapDataStore mapDataStore = new MapFile((File) getIntent()
                    .getSerializableExtra(EXTRA_MAP_FILE));
            final TileRendererLayer tileRendererLayer = new TileRendererLayer(tileCache, mapDataStore,
                    mapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE);
            tileRendererLayer.setXmlRenderTheme(InternalRenderTheme.DEFAULT);
            mapView.getLayerManager().getLayers().add(tileRendererLayer);

            // The file may store no start zoom, in which case zoom 12 is used. When startPosition
            // is null, the view keeps its current center.
            final Byte startZoomLevel = mapDataStore.startZoomLevel();
            mapView.setZoomLevel(startZoomLevel != null ? startZoomLevel : (byte) 12);

            final LatLong startPosition = mapDataStore.startPosition();
            if (startPosition != null)
                mapView.setCenter(startPosition);
            GO.d("Start-zoom-level: " + startZoomLevel + " start-position: " + startPosition);
        } catch (Throwable t) {
            GO.e(t);

            // Besides the close button, the dismiss listener message lets a dismissal report
            // MSG_ON_DISMISS. Either path reaches fad7Messenger and finishes the activity.
            new Fad7(TASK__EXIT_APP, new MessengerProvider[]{this})
                    .setMessage(R.string.msg__error__apologies)
                    .setNegativeButton(R.string.close)
                    .setOnDismissListener(Message.obtain(null, Fad7.MSG_ON_DISMISS))
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    protected void onDestroy() {
        // The view's layers and caches are released first, and then the shared graphics resource
        // cache is cleared.
        mapView.destroyAll();
        AndroidGraphicFactory.clearResourceMemoryCache();
        super.onDestroy();
    }

    @Override
    public Messenger getMessenger(Fad7 fad7) {
        switch (fad7.getTaskId()) {
            case TASK__EXIT_APP:
                return fad7Messenger;
        }
        return super.getMessenger(fad7);
    }

    /**
     * Finishes on any message for the exit task, whether it comes from the close button or from
     * the dismiss listener.
     */
    private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
        @Override
        public void handleMessage(Fad7 fad7, int taskId, Message msg) {
            super.handleMessage(fad7, taskId, msg);
            switch (taskId) {
                case TASK__EXIT_APP:
                    finish();
                    break;
            }
        }
    });

    public static final String UUID = "32863bc4-6dee-4b49-a44f-3cf08706c5ae";

    /**
     * Builds the launching intent. setMapFile should always be called, because EXTRA_MAP_FILE is
     * marked required and onCreate reads it without a fallback.
     */
    public final static class IntentBuilder extends ActivityWithFragments.IntentBuilder {

        public IntentBuilder(@NonNull Context context) {
            super(context, MapActivity.class);
        }

        /**
         * @param file this file must be readable.
         * @return this {@code IntentBuilder} object to allow for chaining of calls to set methods.
         */
        @SuppressWarnings("unchecked")
        public <T extends IntentBuilder> T setMapFile(@NonNull File file) {
            // The File is stored as a Serializable extra, matching the getSerializableExtra read
            // in onCreate. The unchecked cast to T lets chained calls keep a subclass type.
            getIntent().putExtra(EXTRA_MAP_FILE, file);
            return (T) this;
        }
    }//class IntentBuilder
}
