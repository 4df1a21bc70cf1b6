package com.zenlanor.fz.shouyouhelper.taskmark;

public class PageTaskMark extends APageTaskMark {
}
