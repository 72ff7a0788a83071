package app.scanview;

/**
 * Told when the scan box is tapped; answers whether the flash light is now on.
 */
public interface ScanListener {
    boolean onFlashLightClick();
}
