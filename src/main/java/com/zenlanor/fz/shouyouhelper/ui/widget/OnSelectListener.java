/*
 * Empty interface that declares no methods at all.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

public interface OnSelectListener
{
}
