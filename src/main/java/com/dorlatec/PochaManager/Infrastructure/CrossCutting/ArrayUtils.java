/*
 * Converts long and int arrays to and from their boxed wrapper arrays, copying element by element
 * into a new array of the same length.
 */
package com.dorlatec.PochaManager.Infrastructure.CrossCutting;

public class ArrayUtils 
{
	public static Long[] toObject(long[] array) {
       
       Long[] arrObj = new Long[array.length];
       for (int i=0; i<array.length; i++)
       {
    	   arrObj[i] = array[i];
       }
       return arrObj; 
   }

   public static long[] toPrimitive(Long[] array) {

       long[] arrPrim = new long[array.length];
       for (int i=0; i<array.length; i++)
       {
    	   // Unboxing throws NullPointerException if any element is null, and a null array throws
    	   // at array.length; the same holds for the Integer version.
    	   arrPrim[i] = array[i];
       }
       return arrPrim; 
   }   
   
   public static Integer[] toObject(int[] array) {
       
       Integer[] arrObj = new Integer[array.length];
       for (int i=0; i<array.length; i++)
       {
    	   arrObj[i] = array[i];
       }
       return arrObj; 
   }

   public static int[] toPrimitive(Integer[] array) {

       int[] arrPrim = new int[array.length];
       for (int i=0; i<array.length; i++)
       {
    	   arrPrim[i] = array[i];
       }
       return arrPrim; 
   }
}
