/* Stand-in for the BGA ZBar scanner view (cn.bingoogolapple:bga-qrcode-zbar), see QRCodeView. */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
