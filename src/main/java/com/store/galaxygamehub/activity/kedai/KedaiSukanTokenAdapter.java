/*
 * Binds each package to a recycled grid cell: it shows the package's price label and name, loads
 * its image, and sends a tap to KedaiSukan.kedai.payment. The adapter reads only the array passed
 * to its constructor, and the cell count equals that array's length.
 */
package com.store.galaxygamehub.activity.kedai;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.util.Utilities;

/**
 * Grid adapter that shows the purchasable token packages and starts a payment on click.
 */
public class KedaiSukanTokenAdapter extends BaseAdapter {

    private Context mContext;
    private KedaiSukanToken[] kedaiSukanToken;

    public KedaiSukanTokenAdapter(Context context, KedaiSukanToken[] kedaiSukanToken) {
        this.mContext = context;
        this.kedaiSukanToken = kedaiSukanToken;
    }

    @Override
    public int getCount() {
        return kedaiSukanToken.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; each cell reads its package straight from the array by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final KedaiSukanToken kedaiSukanTokenPos = kedaiSukanToken[position];
        // Cells are reused, so every view below is rebound on each call and nothing from an
        // earlier package is relied on.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.token_layout2, null);
        }
        Utilities.printLog("Get View Adapter "+ position);
        try {
            ImageView numberView = (ImageView) convertView.findViewById(R.id.number);
            ImageView secondNumberView = (ImageView) convertView.findViewById(R.id.second_number);
            ImageView tokenType = (ImageView) convertView.findViewById(R.id.token_type);
            TextView moneyAmount = (TextView) convertView.findViewById(R.id.money_button);
            TextView tokenDescription = (TextView) convertView.findViewById(R.id.token_description);
            ImageView thirdNumberView = (ImageView) convertView.findViewById(R.id.third_number);

            TextView txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            int mWidth=txt_number.getWidth();//current width and height of the textview
            int mHeight = txt_number.getHeight();
            Point mSize = new Point(mWidth, mHeight);//store width and height in point object

            try {
                // Only an image address beginning with "http" is loaded through Picasso; otherwise
                // the image view is left as it is.
                if (kedaiSukanTokenPos.httpImg.startsWith("http")) {
                    Picasso.with(mContext).load(kedaiSukanTokenPos.httpImg).into(tokenType);
                }
                moneyAmount.setText(kedaiSukanTokenPos.getMoneyAmount());
                moneyAmount.setLines(1);
                tokenDescription.setText(kedaiSukanTokenPos.name);
            } catch (Throwable ignored) { }

            // The listener is set again on every bind, so a recycled cell always pays for the
            // package at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.printLog("Kedai "+ kedaiSukanTokenPos.getMoneyAmount());
                    // Needs the shop screen to have been created, because kedai is set in its
                    // onCreate.
                    KedaiSukan.kedai.payment(kedaiSukanTokenPos);
                }
            });
        } catch (Throwable ignored) { }
        return convertView;
    }
}
