package com.fenterio.gemeiqireshiqi.activity;

/**
 * The G6S reservation editor: the same editor, opened by ModelActivity_G6S.
 */
public class EntureActivity_G6S extends EntureActivity {
}
