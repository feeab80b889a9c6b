/*
 * Gson type token for List<Goods>. It keeps the generic element type at runtime so JSON can be
 * parsed into a goods list.
 */
package me.gold.day.android.ui;

import cn.calrenor.day.entity.Goods;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class GoodsListTypeToken extends TypeToken<List<Goods>> {
    final ProductManagerActivity.GoodsGridAdapterHolder adapterHolder;

    GoodsListTypeToken(ProductManagerActivity.GoodsGridAdapterHolder adapterHolder) {
        this.adapterHolder = adapterHolder;
    }
}
