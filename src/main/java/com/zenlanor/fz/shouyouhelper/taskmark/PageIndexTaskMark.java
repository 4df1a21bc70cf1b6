package com.zenlanor.fz.shouyouhelper.taskmark;

public class PageIndexTaskMark extends PageTaskMark {
}
