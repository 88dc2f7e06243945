/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

class UnusedPlaceholder {

}
