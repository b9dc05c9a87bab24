/*
 * Times and sizes three runs of object creation: a direct call to test1, then test1 and test3 each
 * called through reflection via test2. Before each run main calls gc, then reads the clock and
 * free heap, and afterwards prints elapsed milliseconds and the drop in free memory. The
 * reflective runs first look up the Method by name, then pass it with a fresh instance to test2.
 */
package com.jalrivia.os.gateway.sanbox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @description: 性能沙盒
 */
public class PerformanceSanboxTest {


    public static void main(String[] args) {
        Runtime r = Runtime.getRuntime();
        // Asking for a collection first makes garbage left by earlier steps less likely to be
        // counted against the run being measured.
        r.gc();
        long start = System.currentTimeMillis();
        long startMem = r.freeMemory();

        test1(); // 这里写上调用test1的实例

        long endMem = r.freeMemory();
        long end = System.currentTimeMillis();
        System.out.println("TimeCost: " + String.valueOf(end - start) + "ms");
        // The cost is the drop in free heap: 1,000,000 bytes free before and 990,000 after prints
        // 10000B. A collection during the run can make the figure negative.
        System.out.println("MemoryCost: " + String.valueOf(startMem - endMem) + "B");

        Method method = null;
        try {
            // getMethod finds only public methods, which test1 and test3 are, and takes no
            // parameter types here because both take no arguments.
            method = PerformanceSanboxTest.class.getMethod("test1");

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        PerformanceSanboxTest performanceSanboxTest = new PerformanceSanboxTest();
        r.gc();
        start = System.currentTimeMillis();
        startMem = r.freeMemory();

        // This time includes the reflective dispatch, so it can be set against the direct test1
        // run above.
        test2(method, performanceSanboxTest); // 这里写上调用test2的实例

        endMem = r.freeMemory();
        end = System.currentTimeMillis();
        System.out.println("TimeCost: " + String.valueOf(end - start) + "ms");
        System.out.println("MemoryCost: " + String.valueOf(startMem - endMem) + "B");

        // Reset so that a failed lookup leaves null rather than the test1 Method from the previous
        // run.
        method = null;
        try {
            method = PerformanceSanboxTest.class.getMethod("test3");

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        performanceSanboxTest = new PerformanceSanboxTest();
        r.gc();
        start = System.currentTimeMillis();
        startMem = r.freeMemory();

        test2(method ,performanceSanboxTest); // 这里写上调用test2的实例

        endMem = r.freeMemory();
        end = System.currentTimeMillis();
        System.out.println("TimeCost: " + String.valueOf(end - start) + "ms");
        System.out.println("MemoryCost: " + String.valueOf(startMem - endMem) + "B");

    }




    public static void test1(){
        PerformanceSanboxTest perfer1 = new PerformanceSanboxTest();
        PerformanceSanboxTest perfer2 = new PerformanceSanboxTest();
        PerformanceSanboxTest perfer3 = new PerformanceSanboxTest();
    }


    public static void test3(){
        PerformanceSanboxTest perfer1 = new PerformanceSanboxTest();
        PerformanceSanboxTest perfer2 = new PerformanceSanboxTest();
    }

    /**
     * Because test1 and test3 are static, Method.invoke ignores the instance argument. Exceptions
     * from the call are printed and not rethrown, so main always goes on to the next measurement.
     */
    public static void test2(Method method, PerformanceSanboxTest performanceSanboxTest ){

        try {
            method.invoke(performanceSanboxTest);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
