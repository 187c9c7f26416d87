/*
 * Allocates arrays and records each one under its memory type, so that clearType can later wipe
 * all recorded arrays of one type. The allocating methods build the array first and then register
 * it through addObject; an unsupported type makes addObject throw, so that array is never returned
 * or recorded. getMemoryType answers by list membership and reports any array that is not listed
 * as not transient.
 */
package app.codec;

import javacard.framework.JCSystem;
import javacard.framework.SystemException;

import java.util.ArrayList;

public class ZeroizingObjectPool
{
    // Arrays registered with memory type 2
    public ArrayList clearOnDeselectObjects = new ArrayList();
    // Arrays registered with memory type 1
    public ArrayList clearOnResetObjects = new ArrayList();

    /**
     * Memory types other than 1 and 2 go to SystemException.throwIt with code 1, and the object is not
     * recorded.
     */
    private void addObject(Object obj, byte memoryType)
    {
        switch (memoryType)
        {
            case JCSystem.CLEAR_ON_DESELECT:
            {
                this.clearOnDeselectObjects.add(obj);
                break;
            }
            case JCSystem.CLEAR_ON_RESET:
            {
                this.clearOnResetObjects.add(obj);
                break;
            }
            default:
                SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }
    }

    private boolean zeroizeList(ArrayList objects)
    {
        for(int i=0; i < objects.size(); i++)
        {
            Object obj = objects.get(i);
            // Only exact classes are matched, so a recorded array of another element type would be
            // skipped and left unchanged.
            if(obj.getClass() == short[].class) {
                short[] shortArr = (short[]) objects.get(i);
                for(int j=0; j < shortArr.length; j++) shortArr[j] = 0;
            }
            else if(obj.getClass() == byte[].class) {
                byte[] byteArr = (byte[]) objects.get(i);
                for(int j=0; j < byteArr.length; j++) byteArr[j] = 0x00;
            }
            else if(obj.getClass() == boolean[].class) {
                boolean[] boolArr = (boolean[]) objects.get(i);
                for(int j=0; j < boolArr.length; j++) boolArr[j] = false;
            } else if(obj.getClass() == Object[].class) {
                Object[] objArr = (Object[]) objects.get(i);
                // Object arrays are cleared by dropping references, not by wiping the objects they
                // point to.
                for(int j=0; j < objArr.length; j++) objArr[j] = null;
            }
        }
        // The result is always true, and clearType ignores it.
        return true;
    }

    public Object[] newObjectArray(short size, byte memoryType)
    {
        Object[] newArr = new Object[size];
        this.addObject(newArr, memoryType);
        return newArr;
    }

    public boolean[] newBooleanArray(short size, byte memoryType)
    {
        boolean[] newArr = new boolean[size];
        this.addObject(newArr, memoryType);
        return newArr;
    }

    /**
     * Wiping overwrites contents in place; the arrays stay recorded and can be reused after
     * clearing.
     */
    public void clearType(byte memoryType)
    {
        switch(memoryType)
        {
            case JCSystem.CLEAR_ON_DESELECT: this.zeroizeList(clearOnDeselectObjects); break;
            case JCSystem.CLEAR_ON_RESET: this.zeroizeList(clearOnResetObjects); break;
            default:
                SystemException.throwIt(SystemException.ILLEGAL_VALUE); break;
        }
    }

    public byte[] newByteArray(short size, byte memoryType)
    {
        byte[] newArr = new byte[size];
        this.addObject(newArr, memoryType);
        return newArr;
    }

    public short[] newShortArray(short size, byte memoryType)
    {
        short[] newArr = new short[size];
        this.addObject(newArr, memoryType);
        return newArr;
    }

    public byte getMemoryType(Object obj)
    {
        // ArrayList.contains uses equals, which for arrays is identity, so only the exact array
        // instance that was returned is found, not an equal copy.
        if(this.clearOnDeselectObjects.contains(obj))
            return JCSystem.CLEAR_ON_DESELECT;

        if(this.clearOnResetObjects.contains(obj))
            return JCSystem.CLEAR_ON_RESET;

        // The same instance is never in both lists, because each array is registered once, under
        // the type it was created with.
        return JCSystem.NOT_A_TRANSIENT_OBJECT;
    }
}
