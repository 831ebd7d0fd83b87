/*
 * Sorts an int array in ascending order, in place, between low and high inclusive, by recursively
 * partitioning around the value of the first element.
 */
package com.tencent.tesly.util;

public class QuickSort {

    public static void quickSort(int[] source, int low, int high) {
        if (low < high) {
            //基准元素，归位前i等于low
            int i = low;
            int j = high;
            int key = source[i];
            // i and j move toward each other and swap pairs that are out of place; the loop ends
            // once they cross, leaving low..j no greater than key and i..high no smaller.
            while(true) {
                while (source[i] < key && i < high){
                    i++;
                }
                while (source[j] > key && j > low) {
                    j--;
                }
                if (i <= j) {
                    int tmp = source[i];
                    source[i] = source[j];
                    source[j] = tmp;

                    i++;
                    j--;
                }
                if (i > j)  break;
            }
            if (low < j)  quickSort(source, low, j); // 对key左边的元素进行排序
            if (high > i)  quickSort(source, i, high); // 对key右边的元素进行排序
        }
    }
}
