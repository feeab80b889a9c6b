package me.gold.day.android.ui.fragment.kline;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.R;

import me.gold.day.android.ui.ProductStandardDetailActivity;

/**
 * Opens the standard detail screen for the related product after the short-data warning. It first
 * dismisses the fragment's path popup if one is showing. It then builds the intent from the stored
 * code, source and button view. The line type is 1 for the ascending button, 2 for the descending
 * one and 0 otherwise, and the fragment's interval argument is passed along.
 */
class StandardDetailClickListener implements android.content.DialogInterface.OnClickListener {
    final BoshenPathClickListener outer;

    StandardDetailClickListener(BoshenPathClickListener outer, String code, View view, String standardSource) {
        this.outer = outer;
        this.code = code;
        this.view = view;
        this.standardSource = standardSource;
    }

    final String code;
    final View view;
    /**
     * Exchange code taken from the relation item, sent as the standardSource extra.
     */
    final String standardSource;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (outer.host.boshenPopup != null) {
            outer.host.boshenPopup.dismiss();
        }

        Intent intent = new Intent(outer.host.activity, ProductStandardDetailActivity.class);
        // The product lookup may find nothing; then the object extra is omitted, but every other
        // extra is still sent.
        Optional optional = (new OptionalDao(outer.host.activity)).findByTreaty(code);
        if (optional != null) {
            intent.putExtra("object", optional);
        }
        int standardType = 0;
        if (view.getId() == R.id.btn_boshen_path_ase) {
            standardType = 1;
        } else if (view.getId() == R.id.btn_boshen_path_dec) {
            standardType = 2;
        }
        // This requires the fragment's arguments to be non-null.
        intent.putExtra("interval", outer.host.getArguments().getString("interval"));
        intent.putExtra("code", code);
        intent.putExtra("standardSource", standardSource);
        intent.putExtra("boshenLineType", standardType);
        outer.host.startActivity(intent);
    }
}
