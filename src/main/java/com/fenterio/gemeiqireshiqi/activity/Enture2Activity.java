package com.fenterio.gemeiqireshiqi.activity;

/**
 * The reservation editor for OrderActivity's slots 1..5 (extra HWNUM); the result code is the slot.
 */
public class Enture2Activity extends EntureActivity {
}
