/*
 * Opens the offline map from home and checks that MapActivity shows the mapsforge view centred
 * near Monrovia at zoom 12 with a single layer. It then checks that roads were drawn by rendering
 * the centre tile through the layer's own job and counting the distinct colours sampled from it.
 * Native graphics mode gives the bitmap real pixels to count. The second test deletes the main
 * file after the home screen has checked it, so MapActivity starts without its file and must show
 * an apology.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import app.activities.MainActivity;
import app.activities.MapActivity;

import bratania.android.phd_play_apk_expansion_files.Files;

import org.junit.Test;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Tile;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.queue.Job;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** J4 the offline map: Home → Offline map → MapActivity on the main file, drawn by mapsforge. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineMapTest extends Phone {

    @Test
    public void showsTheMainFileAroundMonrovia() throws Exception {
        final MainActivity main = home();
        tap(main, R.string.fragment__home__text__offline_map);
        // start() builds the activity named by the intent's component, so the Offline map tap must
        // start an explicit intent.
        final Activity map = start(started());
        assertEquals(MapActivity.class, map.getClass());
        final MapView view = map.findViewById(R.id.map);
        final MapPosition position = view.getModel().mapViewPosition.getMapPosition();
        // Coordinates are checked to within 0.01 degrees, which allows for rounding in the stored
        // position.
        assertEquals(6.30, position.latLong.latitude, 0.01);
        assertEquals(-10.80, position.latLong.longitude, 0.01);
        assertEquals(12, position.zoomLevel);
        assertEquals(1, view.getLayerManager().getLayers().size());
        assertEquals("", dialogText());
        // More than five distinct colours are required; an empty or single-fill tile would give
        // far fewer.
        assertTrue("the map's roads are drawn", colours(renderedTile(view, position)) > 5);
    }

    /** The tile at the centre of the map, once the map's renderer has drawn it. */
    private Bitmap renderedTile(MapView view, MapPosition position) throws Exception {
        // Casts the only layer, so a map whose first layer is not a TileRendererLayer fails here.
        final TileRendererLayer layer = (TileRendererLayer) view.getLayerManager().getLayers().get(0);
        final Tile tile = new Tile(MercatorProjection.longitudeToTileX(position.latLong.longitude, position.zoomLevel),
                MercatorProjection.latitudeToTileY(position.latLong.latitude, position.zoomLevel), position.zoomLevel,
                view.getModel().displayModel.getTileSize());
        // createJob is not public; calling it through reflection yields the same job key the layer
        // uses for its tile cache.
        final Method createJob = TileRendererLayer.class.getDeclaredMethod("createJob", Tile.class);
        createJob.setAccessible(true);
        final Job job = (Job) createJob.invoke(layer, tile);
        // Up to 200 rounds, each of 100 ms on the looper plus 50 ms of real sleep (about 10
        // seconds of wall time), stopping as soon as the tile is in the cache.
        for (int i = 0; i < 200 && !layer.getTileCache().containsKey(job); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return AndroidGraphicFactory.getBitmap(layer.getTileCache().getImmediately(job));
    }

    private static int colours(Bitmap bitmap) {
        final Set<Integer> result = new HashSet<>();
        // Samples every fourth pixel in each direction, one pixel in sixteen, which is enough to
        // tell a drawn tile from a blank one.
        for (int x = 0; x < bitmap.getWidth(); x += 4)
            for (int y = 0; y < bitmap.getHeight(); y += 4)
                result.add(bitmap.getPixel(x, y));
        return result.size();
    }

    @Test
    public void aMissingFileEndsInApologies() throws Exception {
        final MainActivity main = home();
        // The file is deleted after home(), so it was valid at start-up but is gone by the time
        // MapActivity opens it.
        Files.getMainFile(app).delete();
        tap(main, R.string.fragment__home__text__offline_map);
        final Activity map = start(started());
        assertTrue(dialogText().contains(app.getString(R.string.msg__error__apologies)));
        // The apology keeps the activity open until Close is tapped.
        assertFalse(map.isFinishing());
        tap(map, R.string.close);
        assertTrue(map.isFinishing());
    }
}
