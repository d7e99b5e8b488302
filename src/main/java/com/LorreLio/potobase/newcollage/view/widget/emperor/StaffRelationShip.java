/*
 * Pairs one staff line, held as a StaffEntity, with the rectangle shapes that have an edge on it.
 * computeOffset limits how far the line may move, so that it keeps a minimum gap to the other
 * same-direction edges of those shapes.
 */
package com.LorreLio.potobase.newcollage.view.widget.emperor;

import com.LorreLio.potobase.utils.newsvg.SvgRectShape;
import com.LorreLio.potobase.widget.pieceview.StaffEntity;

import java.util.HashSet;
import java.util.Set;

/**
 * 这是1个管理staff的管理对象
 */
class StaffRelationShip {

    private StaffEntity mEntity;//staffRelation的Entity
    /**
     * A HashSet, so adding the same shape twice keeps a single entry.
     */
    private final Set<SvgRectShape> elements = new HashSet<>();//该staff上的elements
    private static int instanceCount = 0;

    public StaffRelationShip(StaffEntity entity) {
        mEntity = entity;
    }

    public StaffEntity getEntity() {//获取 entity
        return mEntity;
    }


    public Set<SvgRectShape> getElements() {//找到一条staff上面的element
        return elements;
    }

    public StaffRelationShip addElement(SvgRectShape element) {//为一条staff添加element
        elements.add(element);
        return this;//这种方式也是构建者模式中的惯用方法
    }

    /**
     * 计算此边缘上的元素在偏移一定距离之后都会超出其上下限或者小于阈值, 计算实际发生的偏移量
     *
     * @param offset   偏移量
     * @return 实际发生的偏移量
     */
    public double computeOffset(double offset) {
        // The minimum gap, in the same fraction units as the entity positions.
        final double k = 0.1;//用于控制元素之间最小距离
        double result = mEntity.getCurrentPer() + offset;
        for (SvgRectShape element : elements) {//处理某条staff上面的元素的偏移量
            for (StaffEntity entity : element.getStaffEntities()) {//每个element有四条边
                if (entity != this.mEntity && entity.getOrientation() == mEntity.getOrientation()) {//同方向的其它边
                    // Which side a neighbour lies on is decided by original positions, so the test
                    // still holds after lines have moved.
                    if (entity.getOriginPer() < mEntity.getOriginPer()) {//在当前staff之前的边
                        if (result - entity.getCurrentPer() < k) {
                            result = entity.getCurrentPer() + k;
                        }
                    } else {
                        // For example, current 0.5 and offset +0.3 give 0.8; a later edge at 0.75
                        // fails 0.75 - 0.8 < 0.1, so result becomes 0.65.
                        if (entity.getCurrentPer() - result < k) {//到达所允许的最小距离
                            result = entity.getCurrentPer() - k;
                        }
                    }
                }
            }
        }
        // For that case the method returns 0.15 instead of the requested 0.3.
        return result - mEntity.getCurrentPer();//GAP百分比
    }


    @Override
    public String toString() {
        return "StaffRelationShip{" +
                "mEntity=" + mEntity +
                '}';
    }
}
