/*
 * Callback of the feedback prompt (com.a.a.a replacement): receives the feedback the user typed.
 */
package com.a.a.a;

public interface b {
    void a_(String feedback);
}
