/*
 * Relays a color picked in ColorPickerView to ColorPickerHost: it records the color, stores the
 * picker's point and value as one array ordered x, y, value, then notifies the host's change
 * callback when one is set.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.graphics.PointF;

class ColorPickerChangeListener implements ColorPickerView.OnColorPickedListener {

  final ColorPickerHost colorPickerHost;

  ColorPickerChangeListener(ColorPickerHost host) {
    super();
    this.colorPickerHost = host;
  }

  @Override
  public void onColorPicked(int color, float value, PointF pointF) {
    colorPickerHost.pickedColor = color;
    colorPickerHost.storeColor(new float[]{pointF.x, pointF.y, value});
    if (colorPickerHost.colorChangeCallback != null) {
      colorPickerHost.colorChangeCallback.onColorChanged(color);
    }
  }
}
