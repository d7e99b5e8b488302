/*
 * Home action that holds the string argument of a jumpAction item as its target.
 */
package com.LorreLio.potobase.home.model;

public class JumpAction implements HomeAction {
    private String jumpTarget;

    public JumpAction(String s) {
        this.jumpTarget = s;
    }

    public String getJumpTarget() {
        return jumpTarget;
    }
}
