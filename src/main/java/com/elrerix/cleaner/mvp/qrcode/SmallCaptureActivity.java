/*
 * Shows a barcode scanner screen with its own layout and a torch button. The button's icon is in
 * full color while the torch is on and grayscale while it is off. The scanner view's torch
 * callbacks keep torchOn and the icon in step, and tapping the button asks the view for the
 * opposite torch state. Touch events go to a touch-tracking utility before normal dispatch.
 */
package com.elrerix.cleaner.mvp.qrcode;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.elrerix.cleaner.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import app.util.BitmapUtils;

public class SmallCaptureActivity extends CaptureActivity {

  public boolean torchOn;

  public Bitmap torchBitmap;

  public ImageView torchButton;

  public DecoratedBarcodeView barcodeView;

  @Override
  public DecoratedBarcodeView initializeContent() {
    setContentView(R.layout.activity_small_capture);

    torchBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.optimize_icon_battery_default));
    torchButton = findViewById(R.id.torch_btn);
    barcodeView = findViewById(R.id.zxing_barcode_scanner);
    // torchOn starts false, so a new screen shows the grayscale icon until the scanner reports
    // that the torch is on.
    if (!torchOn) {
      torchButton.setImageBitmap(BitmapUtils.grayscale(torchBitmap));
    } else {
      torchButton.setImageBitmap(torchBitmap);
    }
    barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
      @Override
      public void onTorchOff() {
        torchOn = false;
        torchButton.setImageBitmap(BitmapUtils.grayscale(torchBitmap));
      }

      @Override
      public void onTorchOn() {
        torchOn = true;
        torchButton.setImageBitmap(torchBitmap);
      }
    });

    torchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click only requests the change; torchOn flips later, in the torch listener callbacks
        // above.
        if (!torchOn) {
          barcodeView.setTorchOn();
        } else {
          barcodeView.setTorchOff();
        }
      }
    });

    return barcodeView;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    DetectTouchUtils.activityOnTouch("com.journeyapps.barcodescanner", ev);
    return super.dispatchTouchEvent(ev);
  }

}
