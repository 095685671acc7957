/*
 * Holds one row of a list dialog. Each bind attaches a click handler that passes the row's item to
 * the given listener, then fills the icon and text views from that item.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ListDialogViewHolder extends RecyclerView.ViewHolder {
    public ListDialogViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final void bind(ListDialogItem listDialogItem, Function1<? super ListDialogItem, Unit> listener) {
        Intrinsics.checkNotNullParameter(listDialogItem, "listDialogItem");
        View itemView = this.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // The listener may be null, in which case ItemClickListener ignores clicks.
        ShakeExtensionsKt.setOnSafeClickListener(itemView, new ItemClickListener(listener, listDialogItem));
        // Both views are looked up again on every bind; if the row layout lacks either id, the
        // setters below fail on null.
        ImageView listIcon = (ImageView)this.itemView.findViewById(R.id.shake_sdk_list_dialog_icon);
        TextView listText = (TextView)this.itemView.findViewById(R.id.shake_sdk_list_dialog_text);
        listIcon.setImageResource(listDialogItem.getIcon());
        listText.setText(listDialogItem.getText());
    }
}
