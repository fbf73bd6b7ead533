// Stand-in for CircleMenu's OnMenuSelectedListener (the library is not served).
package com.hitomi.cmlibrary;

public interface OnMenuSelectedListener {
    void onMenuSelected(int index);
}
