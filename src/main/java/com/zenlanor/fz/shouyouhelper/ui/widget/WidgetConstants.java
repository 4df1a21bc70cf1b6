/*
 * Final class with no members.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

public final class WidgetConstants
{
}
