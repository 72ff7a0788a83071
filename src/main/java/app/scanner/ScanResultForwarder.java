package app.scanner;

import app.scanview.ScanListener;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;
import com.bririlor.scanner2.QRScannerView;

/**
 * Passes every batch of scan results unchanged to the view's static handler, and a tap on the scan box to its
 * flash-light toggle.
 */
public final class ScanResultForwarder implements ScanListener, OnResultCallback {
    public final QRScannerView scannerView;

    public ScanResultForwarder(QRScannerView scannerView) {
        this.scannerView = scannerView;
    }

    @Override
    public final void onResult(HmsScan[] scans) {
        QRScannerView.handleScanResults(this.scannerView, scans);
    }

    @Override
    public final boolean onFlashLightClick() {
        return QRScannerView.toggleFlashLight(this.scannerView);
    }
}
