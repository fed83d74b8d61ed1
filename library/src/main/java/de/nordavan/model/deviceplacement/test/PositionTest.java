package de.nordavan.model.deviceplacement.test;

import de.nordavan.model.deviceplacement.Position;
import de.nordavan.model.deviceplacement.UnmodifiablePosition;

import org.junit.Assert;
import org.junit.Test;

/**
 * JUnit 4 tests for Position and the constants it exposes. Angle, norm and abs results are
 * compared within DOUBLE_PRECISSION (1e-6), and most other checks use delta 0.0, meaning exact
 * equality.
 */
public class PositionTest
{    
    // Precission for double compare.
    private static final double DOUBLE_PRECISSION = 1e-6;
    
    //##########################################################################
    //##
    //##     Own Methods
    //##
    //##########################################################################
    
    /**
     * Assets that two double array are equal.
     * @param expecteds The expected array.
     * @param actuals The actual array.
     * @param delta    The delta in the double compare.
     */
    private final static void assertArrayEquals(
        double[] expecteds, double[] actuals, double delta )
    {
        // Lengths are compared first, so a shorter actual array fails as a length mismatch rather
        // than with an index error. After that, the loop bound can use either array.
        Assert.assertEquals(expecteds.length, actuals.length);
        for( int i = 0; i < actuals.length; ++i )
        {
            // Each element gets its own delta check. With delta 0.0 the values must match exactly.
            Assert.assertEquals( expecteds[i], actuals[i], delta );
        }
    }
    
    
    //##########################################################################
    //##
    //##     Tests for the methods
    //##
    //##########################################################################
    
    @Test
    public final void testAbs()
    {
        Position pos = Position.eX;
        Assert.assertEquals(1.0, pos.abs(), DOUBLE_PRECISSION);
        
        pos = Position.ONE_XY;
        Assert.assertEquals(Math.sqrt(2.0), pos.abs(), DOUBLE_PRECISSION);
        
        pos = Position.ONE;
        Assert.assertEquals(Math.sqrt(3.0), pos.abs(), DOUBLE_PRECISSION);

        pos = new Position(-1.0, 1.0, 1.0);
        Assert.assertEquals( Math.sqrt(3.0), pos.abs(), DOUBLE_PRECISSION);
        
        pos = new Position(1.0, -1.0, 1.0);
        Assert.assertEquals(Math.sqrt(3.0), pos.abs(), DOUBLE_PRECISSION);
        
        pos = new Position(1.0, 1.0, -1.0);
        Assert.assertEquals(Math.sqrt(3.0), pos.abs(), DOUBLE_PRECISSION);

        pos = new Position(2.0, 3.0, 4.0);
        // 2² + 3² + 4² = 29.
        Assert.assertEquals( Math.sqrt(29.0), pos.abs(), DOUBLE_PRECISSION );

        pos = new Position(-2.0, -3.0, 4.0);
        // Signs vanish when squared, so (-2,-3,4) has the same length as (2,3,4).
        Assert.assertEquals( Math.sqrt(29.0), pos.abs(), DOUBLE_PRECISSION);
        
        pos = new Position(2.0, Double.NaN, 4.0);
        // NaN in one coordinate makes the length NaN.
        Assert.assertTrue( Double.isNaN( pos.abs() ) );
        
        pos = new Position(2.0, Double.POSITIVE_INFINITY, 4.0);
        // An infinite coordinate, of either sign, squares to +inf. The test checks only
        // isInfinite, not the sign.
        Assert.assertTrue( Double.isInfinite( pos.abs() ) );
        
        pos = new Position(2.0, Double.NEGATIVE_INFINITY, 4.0);
        Assert.assertTrue( Double.isInfinite( pos.abs() ) );
    }
    
    @Test
    public final void testAdd()
    {
        Position pos0 = Position.ZERO;
        // Sanity check:
        Assert.assertEquals( 0.0, pos0.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getZ(), 0.0 );
        
        // Adding pos0 keeps the values.
        Position pos1 = new Position(1.0, 2.0, 3.0).add(pos0);
        // add returns the sum. The checks on pos0 below confirm that the argument is not changed.
        Assert.assertEquals( 1.0, pos1.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos1.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos1.getZ(), 0.0 );
        
        // pos0 should be unchanged.
        Assert.assertEquals( 0.0, pos0.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getZ(), 0.0 );
        
        // Expecting the same as pos1.
        Position pos4 = pos0.add( pos1 );
        Assert.assertEquals( 1.0, pos4.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos4.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos4.getZ(), 0.0 );
        
        // pos0 should be unchanged.
        Assert.assertEquals( 0.0, pos0.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getZ(), 0.0 );
        
        // Expecting the same as pos0.
        Position pos5 = pos4.add( new Position(-1.0, -2.0, -3.0) );
        // (1, 2, 3) + (-1, -2, -3) gives exactly 0.0 in each coordinate.
        Assert.assertEquals( 0.0, pos5.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos5.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos5.getZ(), 0.0 );
        
        // pos0 should be unchanged.
        Assert.assertEquals( 0.0, pos0.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getZ(), 0.0 );
        
        // Adding pos0 keeps the extreme values.
        Position pos2 = new Position(Double.MAX_VALUE,
            Double.MIN_VALUE, Double.MIN_NORMAL).add( pos0 );
        // Adding 0.0 keeps even MIN_VALUE, the smallest subnormal, exactly, so the delta can be
        // 0.0.
        Assert.assertEquals( Double.MAX_VALUE, pos2.getX(), 0.0 );
        Assert.assertEquals( Double.MIN_VALUE, pos2.getY(), 0.0 );
        Assert.assertEquals( Double.MIN_NORMAL, pos2.getZ(), 0.0 );
        
        // pos0 should be unchanged.
        Assert.assertEquals( 0.0, pos0.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos0.getZ(), 0.0 );
        
        // Adding pos0 keeps NaN and Infinity.
        Position pos3 = new Position(Double.MAX_VALUE,
            Double.NaN, Double.POSITIVE_INFINITY).add( pos0 );
        Assert.assertEquals( Double.MAX_VALUE, pos3.getX(), 0.0 );
        Assert.assertTrue(Double.isNaN(pos3.getY()));
        Assert.assertTrue(Double.isInfinite(pos3.getZ()));
        
        // After we applied NaN and Inifity, those wont change anymore:
        Position pos6 = new Position(Double.MAX_VALUE, Double.NaN,
            Double.POSITIVE_INFINITY).add( pos3 );
        // MAX_VALUE + MAX_VALUE overflows to +Infinity in x. NaN + NaN stays NaN, and Infinity +
        // Infinity stays Infinity.
        Assert.assertTrue(Double.isInfinite(pos6.getX()));
        Assert.assertTrue(Double.isNaN(pos6.getY()));
        Assert.assertTrue(Double.isInfinite(pos6.getZ()));
    }
    
    @Test
    public final void testAngle()
    {
        // Test obtuse angles:        
        Position pos0 = Position.eX;
        // Delta is 0.0, so the angle of eX with itself must come out as exactly 0.0, not a tiny
        // value left by rounding.
        Assert.assertEquals( 0.0, pos0.angle( pos0 ), 0.0 );
        
        Position pos1 = Position.eY;
        // eX·eY = 0, so the angle is pi/2 in either order.
        Assert.assertEquals( 0.5 * Math.PI, pos0.angle( pos1 ),
            DOUBLE_PRECISSION );
        Assert.assertEquals( 0.5 * Math.PI, pos1.angle( pos0 ),
            DOUBLE_PRECISSION );
        
        Position pos2 = Position.eZ;
        Assert.assertEquals( 0.5 * Math.PI, pos0.angle( pos2 ),
            DOUBLE_PRECISSION );
        Assert.assertEquals( 0.5 * Math.PI, pos1.angle( pos2 ),
            DOUBLE_PRECISSION );
        
        Position pos3 = Position.ONE_YZ;
        Assert.assertEquals( 0.5 * Math.PI, pos0.angle( pos3 ),
            DOUBLE_PRECISSION );
        // The expected pi/4 matches cos = 1/sqrt(2) for a unit axis against a vector with equal y
        // and z parts.
        Assert.assertEquals( 0.25 * Math.PI, pos1.angle( pos3 ),
            DOUBLE_PRECISSION );
        Assert.assertEquals( 0.25 * Math.PI, pos2.angle( pos3 ),
            DOUBLE_PRECISSION );
        
        Position pos4 = Position.ONE_YZ.negate();
        Assert.assertEquals( 0.5 * Math.PI, pos0.angle( pos4 ),
            DOUBLE_PRECISSION );
        // Negating ONE_YZ turns pi/4 into pi - pi/4 = 3pi/4.
        Assert.assertEquals( 0.75 * Math.PI, pos1.angle( pos4 ),
            DOUBLE_PRECISSION );
        Assert.assertEquals( 0.75 * Math.PI, pos2.angle( pos4 ),
            DOUBLE_PRECISSION );
        // A vector and its negation point opposite ways, which gives pi.
        Assert.assertEquals( Math.PI, pos3.angle( pos4 ),
            DOUBLE_PRECISSION );
    }
        
    @Test
    public final void testClone()
    {
        // Sanity check:
        Position pos = Position.ZERO.clone();
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
        
        // Sanity check:
        pos = new Position(1.0, 2.0, 3.0).clone();
        Assert.assertEquals( 1.0, pos.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos.getZ(), 0.0 );
        
        // Some negative values:
        pos = new Position(-1.0, -2.0, -3.0).clone();
        Assert.assertEquals( -1.0, pos.getX(), 0.0 );
        Assert.assertEquals( -2.0, pos.getY(), 0.0 );
        Assert.assertEquals( -3.0, pos.getZ(), 0.0 );
        
        // With some more extrem values:
        pos = new Position(
            Double.MAX_VALUE, Double.MIN_VALUE, Double.MIN_NORMAL ).clone();
        Assert.assertEquals( Double.MAX_VALUE, pos.getX(), 0.0 );
        Assert.assertEquals( Double.MIN_VALUE, pos.getY(), 0.0 );
        Assert.assertEquals( Double.MIN_NORMAL, pos.getZ(), 0.0 );
    }
    
    @Test
    public final void testCompareTo()
    {
        // The zero point is the "smallest" point,
        // since it compares less to any other point:
        
        Position pos0 = Position.ZERO;
        // compareTo returns an int. Here it is widened to double and compared with delta 0.0, so
        // only an exact 0 passes.
        Assert.assertEquals(0.0, pos0.compareTo(pos0), 0.0);
        
        Position pos1 = Position.eX;
        // Only the sign of compareTo is checked. ZERO must sort below every unit axis and ONE
        // above each of them, while these tests leave the order among eX, eY and eZ open.
        Assert.assertTrue( pos1.compareTo( pos0 ) > 0 );
        Assert.assertTrue( pos0.compareTo( pos1 ) < 0 );
        
        Position pos2 = Position.eY;
        Assert.assertTrue( pos2.compareTo( pos0 ) > 0 );
        Assert.assertTrue( pos0.compareTo( pos2 ) < 0 );
        
        Position pos3 = Position.eZ;
        Assert.assertTrue( pos3.compareTo( pos0 ) > 0 );
        Assert.assertTrue( pos0.compareTo( pos3 ) < 0 );
        
        Position pos4 = Position.ONE;
        Assert.assertTrue( pos4.compareTo( pos0 ) > 0 );
        Assert.assertTrue( pos0.compareTo( pos4 ) < 0 );
        
        Assert.assertTrue( pos4.compareTo( pos1 ) > 0 );
        Assert.assertTrue( pos1.compareTo( pos4 ) < 0 );
        
        Assert.assertTrue( pos4.compareTo( pos2 ) > 0 );
        Assert.assertTrue( pos2.compareTo( pos4 ) < 0 );
        
        Assert.assertTrue( pos4.compareTo( pos3 ) > 0 );
        Assert.assertTrue( pos3.compareTo( pos4 ) < 0 );
    }
    
    @Test
    public final void testCrossProduct()
    {
        Position pos1 = Position.eX;
        Position pos2 = Position.eY;
        
        Position pos3 = pos1.crossProduct( pos2 );
        // eX x eY gives eZ, and swapping the operands flips the sign below.
        Assert.assertEquals( 0.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 1.0, pos3.getZ(), 0.0 );
        
        Position pos4 = pos2.crossProduct( pos1 );
        Assert.assertEquals( 0.0, pos4.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos4.getY(), 0.0 );
        Assert.assertEquals( -1.0, pos4.getZ(), 0.0 );
        
        // With some normal values:
        pos1 = new Position(1.0, 2.0, 3.0);
        pos2 = new Position(3.0, 2.0, 1.0);
        
        pos3 = pos1.crossProduct( pos2 );
        // (1,2,3) x (3,2,1): x = 2*1 - 3*2 = -4, y = 3*3 - 1*1 = 8, z = 1*2 - 2*3 = -4.
        Assert.assertEquals( -4.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 8.0, pos3.getY(), 0.0 );
        Assert.assertEquals( -4.0, pos3.getZ(), 0.0 );
        
        // Change the order of the input vectors,
        // the result vector should be the negative:
        pos4 = pos2.crossProduct( pos1 );
        Assert.assertEquals( 4.0, pos4.getX(), 0.0 );
        Assert.assertEquals( -8.0, pos4.getY(), 0.0 );
        Assert.assertEquals( 4.0, pos4.getZ(), 0.0 );
        
        // Test zero-length vector:
        pos1 = Position.ZERO;
        
        pos2 = new Position(Double.POSITIVE_INFINITY, 1.0, 1.0);
        // Every product in a zero vector crossed with itself is 0*0, so the result is exactly
        // zero.
        pos3 = pos1.crossProduct( pos1 );
        Assert.assertEquals( 0.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getZ(), 0.0 );
        
        // Zero as the first element...
        pos3 = pos1.crossProduct( pos2 );
        // With a = 0 and b = (inf, 1, 1), the same component formulas give x = 0*1 - 0*1 = 0. But
        // y = 0*inf - 0*1 and z = 0*1 - 0*inf each contain 0*inf, which is NaN.
        Assert.assertEquals( 0.0, pos3.getX(), 0.0 );
        Assert.assertTrue(Double.isNaN(pos3.getY()));
        Assert.assertTrue(Double.isNaN(pos3.getZ()));
        
        // Test infinity-vector
        pos1 = Position.eY;
        pos2 = new Position(Double.POSITIVE_INFINITY, 0.0, 0.0);
        
        pos3 = pos1.crossProduct( pos2 );
        // With a = eY and b = (inf, 0, 0): x = 1*0 - 0*0 = 0, y = 0*inf - 0*0 = NaN, and z = 0*0 -
        // 1*inf = -Infinity. isInfinite accepts either sign.
        Assert.assertEquals( 0.0, pos3.getX(), 0.0 );
        Assert.assertTrue( Double.isNaN(pos3.getY()) );
        Assert.assertTrue( Double.isInfinite(pos3.getZ()) );
    }
    
    @Test
    public final void testDifference()
    {
        Position pos1 = Position.eX;
        Position pos2 = Position.eY;
        
        // difference is this minus the argument: (1,0,0) - (0,1,0) = (1,-1,0).
        Position pos3 = pos1.difference(pos2);
        Assert.assertEquals( 1.0, pos3.getX(), 0.0 );
        Assert.assertEquals( -1.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getZ(), 0.0 );
        
        Position pos4 = pos2.difference(pos1);
        Assert.assertEquals( -1.0, pos4.getX(), 0.0 );
        Assert.assertEquals( 1.0, pos4.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos4.getZ(), 0.0 );
        
        // Also test with normal values
        pos1 = new Position(1.0, 2.0, 3.0);
        pos2 = new Position(3.0, 2.0, 1.0);
        pos3 = pos1.difference(pos2);
        // (1,2,3) - (3,2,1) = (-2,0,2).
        Assert.assertEquals( -2.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 2.0, pos3.getZ(), 0.0 );
        
        pos4 = pos2.difference( pos1 );
        Assert.assertEquals( 2.0, pos4.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos4.getY(), 0.0 );
        Assert.assertEquals( -2.0, pos4.getZ(), 0.0 );
        
        // Test zero-length vector:
        pos1 = Position.ZERO;
        pos2 = new Position(Double.POSITIVE_INFINITY, 1.0, 1.0);
        
        pos3 = pos1.difference(pos1);
        Assert.assertEquals( 0.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getZ(), 0.0 );
        
        pos3 = pos1.difference(pos2);
        // 0 - inf is -Infinity. The sign check is needed because isInfinite alone would also pass
        // +Infinity.
        Assert.assertTrue( Double.isInfinite( pos3.getX() ) );
        Assert.assertTrue( pos3.getX() < 0.0 );
        Assert.assertEquals( -1.0, pos3.getY(), 0.0 );
        Assert.assertEquals( -1.0, pos3.getZ(), 0.0 );
        
        // A NaN value only affects its own coordinate:
        pos2 = new Position(Double.NaN, 0.0, 0.0);
        pos3 = pos1.difference(pos2);
        Assert.assertTrue( Double.isNaN( pos3.getX() ) );
        Assert.assertEquals( 0.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getZ(), 0.0 );
    }
    
    @Test
    public final void testDimension()
    {
        // The expected value grows with the axes named in each constant: none for ZERO, one for
        // eX, eY and eZ, two for the ONE_ pairs, three for ONE.
        Assert.assertEquals( 0, Position.ZERO.dimension() );
        Assert.assertEquals( 1, Position.eX.dimension() );
        Assert.assertEquals( 1, Position.eY.dimension() );
        Assert.assertEquals( 1, Position.eZ.dimension() );
        Assert.assertEquals( 2, Position.ONE_XY.dimension() );
        Assert.assertEquals( 2, Position.ONE_XZ.dimension() );
        Assert.assertEquals( 2, Position.ONE_YZ.dimension() );
        Assert.assertEquals( 3, Position.ONE.dimension() );
    }
    
    @Test
    public final void testDistance()
    {
        Position pos0 = Position.ZERO;
        Position pos1 = Position.eX;
        Position pos2 = Position.eY;
        
        // In these special cases:
        Assert.assertEquals( 1.0, pos0.distance(pos1), 0.0 );
        Assert.assertEquals( 1.0, pos1.distance(pos0), 0.0 );
        // Delta is 0.0, so the result must equal Math.sqrt(2.0) bit for bit. The squared sum 1 + 1
        // = 2.0 is exact, so only the square root rounds.
        Assert.assertEquals( Math.sqrt(2.0), pos1.distance(pos2), 0.0 );
        Assert.assertEquals( Math.sqrt(2.0), pos2.distance(pos1), 0.0 );
        
        // With some normal values
        pos1 = new Position(1.0, 2.0, 3.0);
        pos2 = new Position(3.0, 2.0, 1.0);
        // (1,2,3) - (3,2,1) = (-2,0,2), and its squared sum is 4 + 0 + 4 = 8.
        Assert.assertEquals( Math.sqrt(8.0), pos1.distance(pos2), 0.0 );
        Assert.assertEquals( Math.sqrt(8.0), pos2.distance(pos1), 0.0 );
        
        // When one point is set at Infinity the distance is Infinity
        pos2 = new Position(Double.POSITIVE_INFINITY, 1.0, 1.0);
        // (1,2,3) to (inf,1,1) has dx = -inf, and its square is +inf. JUnit's assertEquals for
        // doubles checks Double.compare before the delta, so +Infinity matches +Infinity here even
        // though their difference is NaN.
        Assert.assertEquals( Double.POSITIVE_INFINITY, pos1.distance(pos2), 0.0 );
        Assert.assertEquals( Double.POSITIVE_INFINITY, pos2.distance(pos1), 0.0 );
        
        // When one value is NaN the whole distance is NaN:
        pos2 = new Position(Double.NaN, 1.0, 1.0);
        // NaN in any coordinate makes the distance NaN in both directions.
        Assert.assertTrue( Double.isNaN( pos1.distance(pos2) ) );
        Assert.assertTrue( Double.isNaN( pos2.distance(pos1) ) );
    }
   
    @Test
    public final void testDistanceSq()
    {
        Position pos0 = Position.ZERO;
        Position pos1 = Position.eX;
        Position pos2 = Position.eY;
        
        // In these special cases:
        Assert.assertEquals( 1.0, pos0.distanceSq(pos1), 0.0 );
        Assert.assertEquals( 1.0, pos1.distanceSq(pos0), 0.0 );
        // 1 + 1 = 2 with no square root, so the value is exact.
        Assert.assertEquals( 2.0, pos1.distanceSq(pos2), 0.0 );
        Assert.assertEquals( 2.0, pos2.distanceSq(pos1), 0.0 );
        
        // With some normal values
        pos1 = new Position(1.0, 2.0, 3.0);
        pos2 = new Position(3.0, 2.0, 1.0);
        Assert.assertEquals( 8.0, pos1.distanceSq(pos2), 0.0 );
        Assert.assertEquals( 8.0, pos2.distanceSq(pos1), 0.0 );
        
        // When one point is set at Infinity the distance is Infinity
        pos2 = new Position(Double.POSITIVE_INFINITY, 1.0, 1.0);
        Assert.assertEquals( Double.POSITIVE_INFINITY, pos1.distanceSq(pos2), 0.0 );
        Assert.assertEquals( Double.POSITIVE_INFINITY, pos2.distanceSq(pos1), 0.0 );
        
        // When one value is NaN the whole distance is NaN:
        pos2 = new Position(Double.NaN, 1.0, 1.0);
        Assert.assertTrue( Double.isNaN( pos1.distanceSq(pos2) ) );
        Assert.assertTrue( Double.isNaN( pos2.distanceSq(pos1) ) );
    }
    
    @Test
    public final void testDotProduct()
    {
        // Test for 90 degree angle:
        Position pos1 = Position.eX;
        Position pos2 = Position.eY;
        // Perpendicular axes give exactly 0.0.
        Assert.assertEquals( 0.0 , pos1.dotProduct(pos2), 0.0 );
        Assert.assertEquals( 0.0 , pos2.dotProduct(pos1), 0.0 );
        
        // With some normal values
        pos1 = new Position(1.0, 2.0, 3.0);
        pos2 = new Position(3.0, 2.0, 1.0);
        // 1*3 + 2*2 + 3*1 = 10.
        Assert.assertEquals( 3.0 + 4.0 + 3.0 , pos1.dotProduct(pos2), 0.0 );
        Assert.assertEquals( 3.0 + 4.0 + 3.0 , pos2.dotProduct(pos1), 0.0 );
        
        // Zero times infinity gives NaN
        pos1 = Position.ZERO;
        pos2 = new Position(Double.POSITIVE_INFINITY, 1.0, 1.0);
        // The x term is 0*inf = NaN, which makes the whole sum NaN even though the other terms are
        // 0.
        Assert.assertTrue( Double.isNaN( pos1.dotProduct( pos2 ) ) );
        Assert.assertTrue( Double.isNaN( pos2.dotProduct( pos1 ) ) );
        
        // Infinity is absorbing once ...
        pos1 = Position.eY;
        pos2 = new Position(0.0, Double.POSITIVE_INFINITY, 0.0);
        // eY·(0, inf, 0) = 0*0 + 1*inf + 0*0. No term pairs 0 with inf, so the sum stays
        // +Infinity.
        Assert.assertEquals( Double.POSITIVE_INFINITY,
            pos1.dotProduct( pos2 ), 0.0 );
        Assert.assertEquals( Double.POSITIVE_INFINITY,
            pos2.dotProduct( pos1 ), 0.0 );
    }
   
    @Test
    public final void testEqualsObject()
    {
        // equals() should work with itself:
        Position pos0 = Position.ZERO;
        Assert.assertTrue( pos0.equals( pos0 ) );
        
        // equals must work for equal objects
        Position pos1 = new Position( 0.0, 0.0, 0.0 );
        Assert.assertTrue( pos0.equals( pos1 ) );
        
        // and non-equal object:
        Position pos2 = Position.eX;
        Assert.assertFalse( pos2.equals( pos0 ) );
        Assert.assertFalse( pos0.equals( pos2 ) );
    }
    
    @Test
    public final void testGetX()
    {
        // With some normal values:
        Position pos = new Position(1.0, 2.0, 3.0);
        Assert.assertEquals( 1.0, pos.getX(), 0.0 );
        
        // With Nan at the x-axis:
        pos = new Position(Double.NaN, 2.0, 3.0);
        Assert.assertTrue( Double.isNaN( pos.getX() ) );
        
        // With infinity at the x-axis:
        pos = new Position(Double.POSITIVE_INFINITY, 2.0, 3.0);
        Assert.assertTrue( Double.isInfinite(pos.getX()) );
        
        pos = new Position(Double.NEGATIVE_INFINITY, 2.0, 3.0);
        Assert.assertTrue( Double.isInfinite(pos.getX()) );
        
        // With Nan at the other axis's, they should not affect the x:
        pos = new Position(1.0, Double.NaN, Double.NaN);
        // NaN in y and z must not reach x.
        Assert.assertFalse( Double.isNaN( pos.getX() ) );
        Assert.assertEquals( 1.0, pos.getX(), 0.0 );
    }
    
    @Test
    public final void testGetY()
    {
        // With some normal values:
        Position pos = new Position(1.0, 2.0, 3.0);
        Assert.assertEquals( 2.0, pos.getY(), 0.0 );
        
        // With Nan at the y-axis:
        pos = new Position(1.0, Double.NaN, 3.0);
        Assert.assertTrue( Double.isNaN( pos.getY() ) );
        
        // With infinity at the y-axis:
        pos = new Position(1.0, Double.POSITIVE_INFINITY, 3.0);
        Assert.assertTrue( Double.isInfinite(pos.getY()) );
        
        pos = new Position(1.0, Double.NEGATIVE_INFINITY, 3.0);
        Assert.assertTrue( Double.isInfinite(pos.getY()) );
        
        // With Nan at the other axis's, they should not affect the y:
        pos = new Position(Double.NaN, 1.0, Double.NaN);
        Assert.assertFalse( Double.isNaN( pos.getY() ) );
        Assert.assertEquals( 1.0, pos.getY(), 0.0 );
    }
    
    @Test
    public final void testGetZ()
    {
        // With some normal values:
        Position pos = new Position(1.0, 2.0, 3.0);
        Assert.assertEquals( 3.0, pos.getZ(), 0.0 );
        
        // With Nan at the z-axis:
        pos = new Position(1.0, 2.0, Double.NaN);
        Assert.assertTrue( Double.isNaN( pos.getZ() ) );
        
        // With infinity at the z-axis:
        pos = new Position(1.0, 2.0, Double.POSITIVE_INFINITY);
        Assert.assertTrue( Double.isInfinite(pos.getZ()) );
        
        pos = new Position(1.0, 2.0, Double.NEGATIVE_INFINITY);
        Assert.assertTrue( Double.isInfinite(pos.getZ()) );
        
        // With Nan at the other axis's, they should not affect the z:
        pos = new Position(Double.NaN, Double.NaN, 1.0);
        Assert.assertFalse( Double.isNaN( pos.getZ() ) );
        Assert.assertEquals( 1.0, pos.getZ(), 0.0 );
    }
    
    @Test
    public final void testHashCode()
    {
        // Hash code is truly deterministic:
        Position pos0 = Position.ZERO;
        Assert.assertTrue( pos0.hashCode() == pos0.hashCode() );
        
        // pos1 refers to the same ZERO constant as pos0, not to a separate equal object.
        Position pos1 = Position.ZERO;
        // The same zero position gives the same hash code:
        Assert.assertTrue( pos0.hashCode() == pos1.hashCode() );
        
        // ONE_XY must differ from zero:
        pos1 = Position.ONE_XY;
        Assert.assertTrue( pos0.hashCode() != pos1.hashCode() );
        
        // Same for the other:
        Position pos2 = Position.ONE_XY;
        Assert.assertTrue( pos2.hashCode() != pos0.hashCode() );
        
        // pos1 should have the same hash code:
        Assert.assertTrue( pos2.hashCode() == pos1.hashCode() );
        
        // A third point, which is neither zero nor ONE_XY:
        Position pos2b = Position.ONE_YZ;
        Assert.assertTrue( pos2b.hashCode() != pos2.hashCode() );
        Assert.assertTrue( pos2b.hashCode() == pos2b.hashCode() );
        
        // Test with some infinite and max double
        Position pos3 = new Position(Double.NEGATIVE_INFINITY,
            Double.MAX_VALUE, Double.NaN);
        
        // It is "equal" to itself
        Assert.assertTrue( pos3.hashCode() == pos3.hashCode() );
        // It differs from ONE_XY:
        Assert.assertTrue( pos3.hashCode() != pos1.hashCode() );
        Assert.assertTrue( pos3.hashCode() != pos2.hashCode() );
        
        // pos3b holds the same three values as pos3, including NaN and -Infinity, in another
        // order. The hash code must depend on which coordinate holds which value.
        Position pos3b = new Position(Double.MAX_VALUE,
            Double.NaN, Double.NEGATIVE_INFINITY);
        // The same here:
        Assert.assertTrue( pos3b.hashCode() == pos3b.hashCode() );
        
        Assert.assertTrue( pos3.hashCode() != pos1.hashCode() );
        Assert.assertTrue( pos3.hashCode() != pos2.hashCode() );
        // The same values in another order must give a different hash code:
        Assert.assertTrue( pos3.hashCode() != pos3b.hashCode() );
        
        // Test non trivial values:
        Position pos4 = new Position(12554.0, 45531.0, 456541.0);
        // A clone must give the same hash code as its source.
        Position pos5 = pos4.clone();
        
        // The clone has the same hash code
        Assert.assertTrue( pos4.hashCode() == pos5.hashCode() );
        
        // There should be no colision with some "trivial" examples:
        Assert.assertTrue( pos4.hashCode() != pos0.hashCode() );
        // The hash contract allows collisions, but these asserts do not. A new hash formula has to
        // keep these specific points apart as well.
        Assert.assertTrue( pos4.hashCode() != pos1.hashCode() );
        Assert.assertTrue( pos4.hashCode() != pos2.hashCode() );
        Assert.assertTrue( pos4.hashCode() != pos3.hashCode() );
    }
    
    @Test
    public final void testMax()
    {
        Position pos1 = Position.eX;
        Position pos2 = Position.eY;
        
        // The per-coordinate maximum of (1,0,0) and (0,1,0) is (1,1,0), which equals neither
        // input.
        Position pos3 = pos1.max( pos2 );
        Assert.assertEquals( 1.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 1.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getZ(), 0.0 );
        
        Position pos4 = pos2.max( pos1 );
        Assert.assertEquals( 1.0, pos4.getX(), 0.0 );
        Assert.assertEquals( 1.0, pos4.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos4.getZ(), 0.0 );
        
        // Also test with normal values
        pos1 = new Position(1.0, 2.0, 3.0);
        // y is 2 in one point and -2 in the other, so each coordinate is picked on its own: max
        // takes 2 here and min takes -2 below.
        pos2 = new Position(3.0, -2.0, 1.0);
        pos3 = pos1.max(pos2);
        Assert.assertEquals( 3.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos3.getZ(), 0.0 );
        
        pos4 = pos2.max( pos1 );
        Assert.assertEquals( 3.0, pos4.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos4.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos4.getZ(), 0.0 );
        
        // Zero against an infinite value:
        pos1 = Position.ZERO;
        pos2 = new Position(Double.POSITIVE_INFINITY, 1.0, 1.0);
        pos3 = pos1.max( pos2 );
        
        // max takes +Infinity in x and 1 from the second point in y and z.
        Assert.assertEquals( Double.POSITIVE_INFINITY, pos3.getX(), 0.0 );
        Assert.assertEquals( 1.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 1.0, pos3.getZ(), 0.0 );
        
        // The maximum of +/-Infinity is Inifinty
        pos1 = new Position(0.0, Double.POSITIVE_INFINITY, 0.0);
        pos2 = new Position(Double.NaN,
            Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        // Per coordinate, x is the maximum of 0 and NaN, which must stay NaN. y is the maximum of
        // +inf and -inf, which is +inf, and z is the maximum of 0 and -inf, which is 0.
        pos3 = pos1.max( pos2 );
        
        // NaN stays NaN
        Assert.assertTrue( Double.isNaN( pos3.getX() ) );
        Assert.assertEquals( Double.POSITIVE_INFINITY, pos3.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getZ(), 0.0 );
    }
    
    @Test
    public final void testMin()
    {
        Position pos1 = Position.eX;
        Position pos2 = Position.eY;
        
        // The per-coordinate minimum of eX and eY is the zero vector.
        Position pos3 = pos1.min( pos2 );
        Assert.assertEquals( 0.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getZ(), 0.0 );
        
        Position pos4 = pos2.min( pos1 );
        Assert.assertEquals( 0.0, pos4.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos4.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos4.getZ(), 0.0 );
        
        // Also test with normal values
        pos1 = new Position(1.0, 2.0, 3.0);
        // As in testMax, coordinates are picked on their own, so min takes x and z from different
        // points than y.
        pos2 = new Position(3.0, -2.0, 1.0);
        pos3 = pos1.min(pos2);
        Assert.assertEquals( 1.0, pos3.getX(), 0.0 );
        Assert.assertEquals( -2.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 1.0, pos3.getZ(), 0.0 );
        
        pos4 = pos2.min( pos1 );
        Assert.assertEquals( 1.0, pos4.getX(), 0.0 );
        Assert.assertEquals( -2.0, pos4.getY(), 0.0 );
        Assert.assertEquals( 1.0, pos4.getZ(), 0.0 );
        
        // Zero against an infinite value:
        pos1 = Position.ZERO;
        pos2 = new Position(Double.POSITIVE_INFINITY, 1.0, 1.0);
        pos3 = pos1.min( pos2 );
        
        // Every coordinate of ZERO is at most the matching one of (inf,1,1), so min returns
        // (0,0,0).
        Assert.assertEquals( 0.0, pos3.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos3.getZ(), 0.0 );
        
        // The minimum of +/-Infinity is -Inifinty
        pos1 = new Position(0.0, Double.POSITIVE_INFINITY, 0.0);
        pos2 = new Position(Double.NaN,
            Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        // Per coordinate, x keeps the NaN, y gives -inf over +inf, and z gives -inf over 0.
        pos3 = pos1.min( pos2 );
        
        // NaN stays NaN
        Assert.assertTrue( Double.isNaN( pos3.getX() ) );
        Assert.assertEquals( Double.NEGATIVE_INFINITY, pos3.getY(), 0.0 );
        Assert.assertEquals( Double.NEGATIVE_INFINITY, pos3.getZ(), 0.0 );
    }
    
    @Test
    public final void testNegate()
    {
        // Test with some normal values:
        Position pos1 = new Position(1.0, 2.0, 3.0).negate();
        Assert.assertEquals( -1.0, pos1.getX(), 0.0 );
        Assert.assertEquals( -2.0, pos1.getY(), 0.0 );
        Assert.assertEquals( -3.0, pos1.getZ(), 0.0 );
        
        // With some extreme values:
        Position pos2 = new Position(Double.MAX_VALUE,
            Double.MIN_VALUE, Double.POSITIVE_INFINITY).negate();
        // Negation flips only the sign, so MAX_VALUE and MIN_VALUE come back with their exact
        // magnitude.
        Assert.assertEquals( -Double.MAX_VALUE, pos2.getX(), 0.0 );
        Assert.assertEquals( -Double.MIN_VALUE, pos2.getY(), 0.0 );
        Assert.assertTrue( Double.isInfinite(pos2.getZ()) );
        // The sign check is needed because isInfinite alone would also pass +Infinity.
        Assert.assertTrue( pos2.getZ() < 0.0 );
    }
    
    /**
     * testAbs runs first, so a broken abs fails there instead of inside the norm checks. In a full
     * run testAbs therefore runs twice.
     */
    @Test
    public final void testNorm()
    {
        // first test if abs() is correct:
        this.testAbs();
        
        // Same as eX:
        Position pos = Position.eX.norm();
        Assert.assertEquals( 1.0, pos.getX(), DOUBLE_PRECISSION );
        Assert.assertEquals( 0.0, pos.getY(), DOUBLE_PRECISSION );
        Assert.assertEquals( 0.0, pos.getZ(), DOUBLE_PRECISSION );
        Assert.assertEquals( 1.0, pos.abs(), DOUBLE_PRECISSION );
        
        // Same as eX:
        pos = new Position(10.0, 0.0, 0.0).norm();
        Assert.assertEquals( 1.0, pos.getX(), DOUBLE_PRECISSION );
        Assert.assertEquals( 0.0, pos.getY(), DOUBLE_PRECISSION );
        Assert.assertEquals( 0.0, pos.getZ(), DOUBLE_PRECISSION );
        Assert.assertEquals( 1.0, pos.abs(), DOUBLE_PRECISSION );
        
        // Same as ONE_XY:
        pos = new Position(10.0, 10.0, 0.0).norm();
        // |(10,10,0)| = sqrt(200), so each nonzero coordinate is 10/sqrt(200) = sqrt(2)/2 ≈
        // 0.7071.
        Assert.assertEquals( Math.sqrt(2.0)/2.0, pos.getX(), DOUBLE_PRECISSION );
        Assert.assertEquals( Math.sqrt(2.0)/2.0, pos.getY(), DOUBLE_PRECISSION );
        Assert.assertEquals( 0.0, pos.getZ(), DOUBLE_PRECISSION );
        Assert.assertEquals( 1.0, pos.abs(), DOUBLE_PRECISSION );
        
        // Same as ONE:
        pos = new Position(10.0, 10.0, 10.0).norm();        
        // |(10,10,10)| = sqrt(300), so each coordinate is 10/sqrt(300) = sqrt(3)/3 ≈ 0.5774.
        Assert.assertEquals( Math.sqrt(3.0)/3.0, pos.getX(), DOUBLE_PRECISSION );
        Assert.assertEquals( Math.sqrt(3.0)/3.0, pos.getY(), DOUBLE_PRECISSION );
        Assert.assertEquals( Math.sqrt(3.0)/3.0, pos.getZ(), DOUBLE_PRECISSION );
        Assert.assertEquals( 1.0, pos.abs(), DOUBLE_PRECISSION );

        pos = new Position(-1.0, 1.0, 1.0).norm();        
        Assert.assertEquals( -Math.sqrt(3.0)/3.0, pos.getX(), DOUBLE_PRECISSION );
        Assert.assertEquals( Math.sqrt(3.0)/3.0, pos.getY(), DOUBLE_PRECISSION );
        Assert.assertEquals( Math.sqrt(3.0)/3.0, pos.getZ(), DOUBLE_PRECISSION );
        Assert.assertEquals( 1.0, pos.abs(), DOUBLE_PRECISSION );
        
        pos = new Position(1.0, -1.0, 1.0).norm();        
        Assert.assertEquals( Math.sqrt(3.0)/3.0, pos.getX(), DOUBLE_PRECISSION );
        Assert.assertEquals( -Math.sqrt(3.0)/3.0, pos.getY(), DOUBLE_PRECISSION );
        Assert.assertEquals( Math.sqrt(3.0)/3.0, pos.getZ(), DOUBLE_PRECISSION );
        Assert.assertEquals( 1.0, pos.abs(), DOUBLE_PRECISSION );
        
        pos = new Position(-1.0, 1.0, -1.0).norm();        
        Assert.assertEquals( -Math.sqrt(3.0)/3.0, pos.getX(), DOUBLE_PRECISSION );
        Assert.assertEquals( Math.sqrt(3.0)/3.0, pos.getY(), DOUBLE_PRECISSION );
        Assert.assertEquals( -Math.sqrt(3.0)/3.0, pos.getZ(), DOUBLE_PRECISSION );
        Assert.assertEquals( 1.0, pos.abs(), DOUBLE_PRECISSION );
        
        pos = new Position(2.0, 3.0, 4.0).norm();        
        // |(2,3,4)| = sqrt(4+9+16) = sqrt(29) ≈ 5.385, so x ≈ 0.3714.
        Assert.assertEquals( 2.0 / Math.sqrt(29.0), pos.getX(), DOUBLE_PRECISSION );
        Assert.assertEquals( 3.0 / Math.sqrt(29.0), pos.getY(), DOUBLE_PRECISSION );
        Assert.assertEquals( 4.0 / Math.sqrt(29.0), pos.getZ(), DOUBLE_PRECISSION );
        Assert.assertEquals( 1.0, pos.abs(), DOUBLE_PRECISSION );
        
        // A NaN coordinate makes all fields NaN afterwards:
        pos = new Position(2.0, Double.NaN, 4.0).norm();        
        // The length is NaN, and dividing by it makes even the finite x and z NaN.
        Assert.assertTrue( Double.isNaN(pos.abs()) );
        Assert.assertTrue( Double.isNaN( pos.getX() ) );
        Assert.assertTrue( Double.isNaN( pos.getY() ) );
        Assert.assertTrue( Double.isNaN( pos.getZ() ) );
        
        pos = new Position(2.0, Double.POSITIVE_INFINITY, 4.0).norm();
        // The expected values match division by the length +Infinity: 2/inf = 0 and 4/inf = 0, but
        // inf/inf is NaN. The length of (0, NaN, 0) is then NaN again.
        Assert.assertTrue( Double.isNaN(pos.abs()) );
        Assert.assertTrue( Double.isNaN( pos.getY() ) );
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
        
        pos = new Position( 2.0,
            Double.NEGATIVE_INFINITY, 4.0 ).norm();        
        // -inf/inf is NaN as well, so the sign of the infinity makes no difference.
        Assert.assertTrue( Double.isNaN(pos.abs()) );
        Assert.assertTrue( Double.isNaN( pos.getY() ) );
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
    }
    
    @Test
    public final void testPosition()
    {
        // Default constructor initializes to 0,0,0.
        Position pos = new Position();
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
    }
    
    @Test
    public final void testPositionDoubleDoubleDouble()
    {
        // Check zero vector
        Position pos = Position.ZERO;
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
        
        // Check some values:
        pos = new Position(1.0, 2.0, 3.0);
        Assert.assertEquals( 1.0, pos.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos.getZ(), 0.0 );
        
        // Check some negative values:        
        pos = new Position(-1.0, -2.0, -3.0);
        Assert.assertEquals( -1.0, pos.getX(), 0.0 );
        Assert.assertEquals( -2.0, pos.getY(), 0.0 );
        Assert.assertEquals( -3.0, pos.getZ(), 0.0 );

        // Check some extrme values:
        pos = new Position(Double.MAX_VALUE, 
            Double.MIN_VALUE, Double.MIN_NORMAL );
        Assert.assertEquals( Double.MAX_VALUE, pos.getX(), 0.0 );
        Assert.assertEquals( Double.MIN_VALUE, pos.getY(), 0.0 );
        Assert.assertEquals( Double.MIN_NORMAL, pos.getZ(), 0.0 );
    }
    
    @Test
    public final void testScalarMult()
    {
        // The zero vector will be zero for every factor:
        Position pos = Position.ZERO.scalarMult( 1e+3 );
        // 0 * 1000 is 0 in every coordinate.
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
        
        // Zero is zero x the max double:
        pos = Position.ZERO.scalarMult( Double.MAX_VALUE );
        // 0 * MAX_VALUE is 0. There is no overflow because one factor is zero.
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
        
        // Any vector will be zero with the 0-factor
        pos = new Position(1.0, 2.0, -3.0).scalarMult( 0.0 );
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
        
        // Infinity will always be infinity, except in 0
        pos = new Position(1.0, Double.POSITIVE_INFINITY,
            Double.MAX_VALUE).scalarMult( 2.0 );
        // MAX_VALUE * 2 overflows to +Infinity, so a finite coordinate can become infinite too.
        Assert.assertEquals( 2.0, pos.getX(), 0.0 );
        Assert.assertTrue( Double.isInfinite(pos.getY()) );
        Assert.assertTrue( Double.isInfinite(pos.getZ()) );
        
        // The factor is negative
        pos = new Position(
            -1.0, Double.NEGATIVE_INFINITY, Double.MIN_NORMAL )
            .scalarMult( -2.0 );
        // -1 * -2 = 2 and -inf * -2 = +inf. MIN_NORMAL * -2 is exact because scaling by 2 only
        // changes the exponent.
        Assert.assertEquals( 2.0, pos.getX(), 0.0 );
        Assert.assertTrue( Double.isInfinite(pos.getY()) );
        Assert.assertEquals( -2.0 * Double.MIN_NORMAL, pos.getZ(), 0.0 );
        
        // Everything will be NaN with a NaN-factor:
        pos = new Position(
            Double.MAX_VALUE, Double.MIN_VALUE, Double.MIN_NORMAL)
            .scalarMult( Double.NaN );
        // A NaN factor turns even the finite coordinates into NaN.
        Assert.assertTrue( Double.isNaN( pos.getX() ) );
        Assert.assertTrue( Double.isNaN( pos.getY() ) );
        Assert.assertTrue( Double.isNaN( pos.getZ() ) );
    }
    
    @Test
    public final void testSetLocation()
    {
        // Check some value:
        Position pos = new Position( 0.0, 0.0, 0.0 );
        Assert.assertEquals( 0.0, pos.getX(), 0.0 );
        Assert.assertEquals( 0.0, pos.getY(), 0.0 );
        Assert.assertEquals( 0.0, pos.getZ(), 0.0 );
        
        // Expect to change the object at place:
        pos.setLocation( 1.0, 2.0, 3.0 );
        // setLocation changes this object in place, unlike add, negate and the other operations,
        // which leave their operands unchanged and hand the result back.
        Assert.assertEquals( 1.0, pos.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos.getZ(), 0.0 );
        
        // Check with some negative values:
        pos.setLocation( -1.0, -2.0, -3.0 );
        Assert.assertEquals( -1.0, pos.getX(), 0.0 );
        Assert.assertEquals( -2.0, pos.getY(), 0.0 );
        Assert.assertEquals( -3.0, pos.getZ(), 0.0 );
        
        // Set with the more extrem values:
        pos.setLocation( Double.MAX_VALUE, 
            Double.MIN_VALUE, Double.MIN_NORMAL );
        Assert.assertEquals( Double.MAX_VALUE, pos.getX(), 0.0 );
        Assert.assertEquals( Double.MIN_VALUE, pos.getY(), 0.0 );
        Assert.assertEquals( Double.MIN_NORMAL, pos.getZ(), 0.0 );
        
        // An unmodifiable position must reject changes:
        pos = new UnmodifiablePosition(0.0, 1.0, 0.0);
        // pos is declared as Position but now holds an UnmodifiablePosition. Code holding a plain
        // Position reference can get one whose setters throw UnsupportedOperationException.
        try
        {
            pos.setLocation(1.0, 1.0, 1.0);
            // Assert.fail throws AssertionError, which the catch below does not take. A setter
            // that returns quietly therefore still fails the test.
            Assert.fail("Should throw exception");
        }
        catch( UnsupportedOperationException e )
        {
            // PASS
        }
        
        // It also must be the case for the allmighty unmodifiable 0-position
        pos = Position.ZERO;
        // Position.ZERO is shared by every test in this class. Its setters throw, so no test can
        // change the value the others read.
        try
        {
            pos.setLocation(1.0, 1.0, 1.0);
            Assert.fail("Should throw exception");
        }
        catch( UnsupportedOperationException e )
        {
            // PASS
        }
    }

    @Test
    public final void testSetX()
    {
        // Expect initially the values of vector:
        Position pos = new Position(1.0, 2.0, 3.0);
        Assert.assertEquals( 1.0, pos.getX(), 0.0 );
        
        // Set something different then a normal value:
        pos.setX( Double.NaN );
        Assert.assertTrue( Double.isNaN( pos.getX() ) );
        
        pos.setX( Double.POSITIVE_INFINITY );
        Assert.assertTrue( Double.isInfinite(pos.getX()) );
        
        pos.setX( Double.NEGATIVE_INFINITY );
        Assert.assertTrue( Double.isInfinite(pos.getX()) );
        
        // Check if we can change to a normal value:
        pos.setX( 1.0 );
        Assert.assertFalse( Double.isNaN( pos.getX() ) );
        Assert.assertEquals( 1.0, pos.getX(), 0.0 );
        
        // An unmodifiable position must reject changes:
        pos = new UnmodifiablePosition(0.0, 1.0, 0.0);
        try
        {
            pos.setX(1.0);
            Assert.fail("Should throw exception");
        }
        catch( UnsupportedOperationException e )
        {
            // PASS
        }
        
        // It also must be the case for the allmighty unmodifiable 0-position
        pos = Position.ZERO;
        try
        {
            pos.setX(1.0);
            Assert.fail("Should throw exception");
        }
        catch( UnsupportedOperationException e )
        {
            // PASS
        }
    }
    
    @Test
    public final void testSetY()
    {
        // Expect initially the values of vector:
        Position pos = new Position(1.0, 2.0, 3.0);
        Assert.assertEquals( 2.0, pos.getY(), 0.0 );
        
        // Set something different then a normal value:
        pos.setY( Double.NaN );
        Assert.assertTrue( Double.isNaN( pos.getY() ) );
        
        pos.setY( Double.POSITIVE_INFINITY );
        Assert.assertTrue( Double.isInfinite(pos.getY()) );
        
        pos.setY( Double.NEGATIVE_INFINITY );
        Assert.assertTrue( Double.isInfinite(pos.getY()) );
        
        // Check if we can change to a normal value:
        pos.setY( 1.0 );
        Assert.assertFalse( Double.isNaN( pos.getY() ) );
        Assert.assertEquals( 1.0, pos.getY(), 0.0 );
        
        // An unmodifiable position must reject changes:
        pos = new UnmodifiablePosition(0.0, 1.0, 0.0);
        try
        {
            pos.setY(1.0);
            Assert.fail("Should throw exception");
        }
        catch( UnsupportedOperationException e )
        {
            // PASS
        }
        
        // It also must be the case for the allmighty unmodifiable 0-position
        pos = Position.ZERO;
        try
        {
            pos.setY(1.0);
            Assert.fail("Should throw exception");
        }
        catch( UnsupportedOperationException e )
        {
            // PASS
        }
    }
    
    @Test
    public final void testSetZ()
    {
        // Expect initially the values of vector:
        Position pos = new Position(1.0, 2.0, 3.0);
        Assert.assertEquals( 3.0, pos.getZ(), 0.0 );
        
        // Set something different then a normal value:
        pos.setZ( Double.NaN );
        Assert.assertTrue( Double.isNaN( pos.getZ() ) );
        
        pos.setZ( Double.POSITIVE_INFINITY );
        Assert.assertTrue( Double.isInfinite(pos.getZ()) );
        
        pos.setZ( Double.NEGATIVE_INFINITY );
        Assert.assertTrue( Double.isInfinite(pos.getZ()) );
        
        // Check if we can change to a normal value:
        pos.setZ( 1.0 );
        Assert.assertFalse( Double.isNaN( pos.getZ() ) );
        Assert.assertEquals( 1.0, pos.getZ(), 0.0 );
        
        // An unmodifiable position must reject changes:
        pos = new UnmodifiablePosition(0.0, 1.0, 0.0);
        try
        {
            pos.setZ(1.0);
            Assert.fail("Should throw exception");
        }
        catch( UnsupportedOperationException e )
        {
            // PASS
        }
        
        // It also must be the case for the allmighty unmodifiable 0-position
        pos = Position.ZERO;
        try
        {
            pos.setZ(1.0);
            Assert.fail("Should throw exception");
        }
        catch( UnsupportedOperationException e )
        {
            // PASS
        }
    }
    
    @Test
    public final void testTransform()
    {
        Position pos = new Position(1.0, 2.0, 3.0);
        
        // test null matrix
        try
        {
            // A null matrix has to raise IllegalArgumentException; a NullPointerException would
            // escape the catch and fail the test.
            pos.transform(null);
            Assert.fail("Should throw exception");
        }
        catch( IllegalArgumentException e )
        {
            // PASS
        }

        // An empty matrix is not valid
        try
        {
            // Zero rows must be rejected before any row is read.
            pos.transform(new double[0][]);
            Assert.fail("Should throw exception");
        }
        catch( IllegalArgumentException e )
        {
            // PASS
        }
        
        // A 2 x 3 matrix can't transform a 3d vector,
        // so a check on this should detect this:
        try
        {
            // Both rows have the expected length of 3. Only the missing third row makes this
            // invalid, so the check has to count rows, not just row lengths.
            pos.transform(new double[][]{{0.0, 0.0, 0.0},{0.0,0.0,0.0}});
            Assert.fail("Should throw exception");
        }
        catch( IllegalArgumentException e )
        {
            // PASS
        }
        
        // Test the identiy transformation:
        // With the identiy matrix we need always to see the same result        
        double[][] identiy = {{1.0, 0.0, 0.0},
                              {0.0, 1.0, 0.0},
                              {0.0, 0.0, 1.0}};
        Position pos1 = pos.transform(identiy);
        Assert.assertEquals( 1.0, pos1.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos1.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos1.getZ(), 0.0 );
        
        // Now we expecting to swap the x an y values,
        // since the transformation was a swaping matrix.
        double[][] swapXY = {{0.0, 1.0, 0.0},
                             {1.0, 0.0, 0.0},
                             {0.0, 0.0, 1.0}};
        // Row 0 picks y and row 1 picks x, so (1, 2, 3) becomes (2, 1, 3).
        pos1 = pos.transform(swapXY);
        Assert.assertEquals( 2.0, pos1.getX(), 0.0 );
        Assert.assertEquals( 1.0, pos1.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos1.getZ(), 0.0 );
        
        // test for 1 radiants in x-y-plane
        double[][] rotZ = {{Math.cos(1.0), Math.sin(1.0), 0.0},
                           {-Math.sin(1.0), Math.cos(1.0), 0.0},
                           {0.0, 0.0, 1.0} };
        // Each result coordinate is one matrix row times (1, 2, 3): x = cos(1)*1 + sin(1)*2 ≈
        // 0.5403 + 1.6829 = 2.2232, y = -sin(1)*1 + cos(1)*2 ≈ -0.8415 + 1.0806 = 0.2391, z = 3.
        // Multiplying by columns instead would give x = cos(1) - 2*sin(1) ≈ -1.1426, so these
        // asserts fix the row-times-vector order.
        pos1 = pos.transform(rotZ);
        
        // Exact computed values:
        Assert.assertEquals( 2.2232442754839328, pos1.getX(), 0.0 );
        // Delta is 0.0, so both literals must match bit for bit. Summing the row products in a
        // different way can move the last digits and fail here even when the math is unchanged.
        Assert.assertEquals( 0.23913362692838303, pos1.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos1.getZ(), 0.0 );
    }
    
    @Test
    public final void testTransformInv()
    {
        Position pos = new Position(1.0, 2.0, 3.0);
        
        // test null matrix
        try
        {
            // Same argument rule as transform: null is an IllegalArgumentException.
            pos.transformInv(null);
            Assert.fail("Should throw exception");
        }
        catch( IllegalArgumentException e )
        {
            // PASS
        }

        // An empty matrix is not valid
        try
        {
            pos.transformInv(new double[0][]);
            Assert.fail("Should throw exception");
        }
        catch( IllegalArgumentException e )
        {
            // PASS
        }
        
        // A 2 x 3 matrix can't be used for the inverse transformation,
        // so a check on this should detect this:
        try
        {
            // The inverse has to reject a two-row matrix just like transform does.
            pos.transformInv(new double[][]{{0.0, 0.0, 0.0}, {0.0, 0.0, 0.0}});
            Assert.fail("Should throw exception");
        }
        catch( IllegalArgumentException e )
        {
            // PASS
        }
        
        // Test the identity transformation:
        // Transformation of a transformation with the inverse of
        // a perfect orthogonal transformation should no sidefects:        
        double[][] identiy = {{1.0, 0.0, 0.0},
                              {0.0, 1.0, 0.0},
                              {0.0, 0.0, 1.0}};
        Position pos1 = pos.transform(identiy).transformInv(identiy);
        Assert.assertEquals( 1.0, pos1.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos1.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos1.getZ(), 0.0 );
        
        // The next test is to swap x and y the inverse should be the same
        // as the forward operation
        double[][] swapXY = {{0.0, 1.0, 0.0},
                             {1.0, 0.0, 0.0},
                             {0.0, 0.0, 1.0}};
        // swapXY is its own inverse: the forward step gives (2, 1, 3) and the inverse swaps it
        // back to (1, 2, 3).
        pos1 = pos.transform(swapXY).transformInv(swapXY);
        Assert.assertEquals( 1.0, pos1.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos1.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos1.getZ(), 0.0 );
        
        // test for 1 radiants in x-y-plane
        double[][] rotZ = {{Math.cos(1.0), Math.sin(1.0), 0.0},
                           {-Math.sin(1.0), Math.cos(1.0), 0.0},
                           {0.0, 0.0, 1.0} };
        // The round trip is asserted with delta 0.0, so transformInv with the same rotation must
        // bring back 1, 2 and 3 exactly, not just within DOUBLE_PRECISSION. For a rotation the
        // inverse equals the transpose, which is why one matrix serves both calls.
        pos1 = pos.transform(rotZ).transformInv(rotZ);
        Assert.assertEquals( 1.0, pos1.getX(), 0.0 );
        Assert.assertEquals( 2.0, pos1.getY(), 0.0 );
        Assert.assertEquals( 3.0, pos1.getZ(), 0.0 );
    }
    
    @Test
    public final void testValues()
    {
        // Copy an zero point:
        Position pos = Position.ZERO;
        // values() lists x, y and z in that order.
        assertArrayEquals( new double[]{0.0, 0.0, 0.0}, pos.values(), 0.0 );
        
        // check with ome values:
        pos = new Position(1.0, 2.0, 3.0);
        assertArrayEquals( new double[]{1.0, 2.0, 3.0}, pos.values(), 0.0 );
        
        // check with negative values:
        pos = new Position(-1.0, -2.0, -3.0);
        assertArrayEquals( new double[]{-1.0, -2.0, -3.0}, pos.values(), 0.0 );
        
        // check with extrem values:
        pos = new Position(Double.MAX_VALUE,
            Double.MIN_VALUE, Double.MIN_NORMAL);
        assertArrayEquals( new double[]{
                Double.MAX_VALUE, Double.MIN_VALUE, Double.MIN_NORMAL},
            pos.values(), 0.0 );
    }
}
