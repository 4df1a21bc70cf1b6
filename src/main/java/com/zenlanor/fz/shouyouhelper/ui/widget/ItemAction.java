/*
 * Two item actions, select and click, as constants.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

enum ItemAction
{
	select, click;
}
