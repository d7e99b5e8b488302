/*
 * Builds, from a CollageLayout, the lines that the edges of its rectangle shapes lie on, so that
 * edges at the same spot can later move together. Four fixed relations stand for the layout
 * borders. Every other line is found or created by findOrCreateRelation as each shape's edges are
 * registered, with positions given as fractions of the layout size. Each shape joins the element
 * set of each of its four lines and receives their entities in left, top, right, bottom order, and
 * entityMap leads from an entity back to its relation.
 */
package com.LorreLio.potobase.newcollage.view.widget.emperor;

import android.util.Log;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.utils.newsvg.CollageLayout;
import com.LorreLio.potobase.utils.newsvg.SvgRectShape;
import com.LorreLio.potobase.utils.newsvg.SvgShape;
import com.LorreLio.potobase.widget.pieceview.StaffEntity;
import com.caverock.androidsvg.SvgRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * staff relations
 * </p>
 */

public class StaffRelations {

    public final StaffRelationShip leftRelation;//左边缘的关联关系(左边缘1竖线)
    public final StaffRelationShip rightRelation;//右边缘的关联关系(1条竖线)
    public final StaffRelationShip topRelation;//上边缘的关联关系
    public final StaffRelationShip bottomRelation;//底部边缘的关联关系(1条横线)

    private Map<StaffEntity, StaffRelationShip> entityMap;//staffEntity和StaffRelationShip的映射(可根据staffEntity找到StaffRelationShip)
    /**
     * Holds only the non-border relations; findOrCreateRelation scans this list for a match.
     */
    private final List<StaffRelationShip> relations;//新创建的非边缘的关联关系

    private CollageLayout svgRoot;
    public StaffRelations(CollageLayout root) {
        relations = new ArrayList<>();
        leftRelation = new StaffRelationShip(StaffEntity.LEFT);//创建左边缘1条线的关联关系
        rightRelation = new StaffRelationShip(StaffEntity.RIGHT);//创建右边缘的关联关系
        topRelation = new StaffRelationShip(StaffEntity.TOP);//上边缘的关联关系
        bottomRelation = new StaffRelationShip(StaffEntity.BOTTOM);
        entityMap = new HashMap<>();
        entityMap.put(StaffEntity.LEFT, leftRelation);//StaffEntity到StaffRelationShip的映射
        entityMap.put(StaffEntity.RIGHT, rightRelation);
        entityMap.put(StaffEntity.TOP, topRelation);
        entityMap.put(StaffEntity.BOTTOM, bottomRelation);
        svgRoot = root;
        // Only SvgRectShape instances take part; other shapes get no staff entities.
        for (SvgShape shape : svgRoot.getShapes()) {//分别注册父布局中的elements, 即svg元素
            if (shape instanceof SvgRectShape) {
                registerElement((SvgRectShape) shape);
            }
        }
    }

    private static boolean nearlyEqual(double a, double b) {
        // Positions within 0.0005 of each other, which is 0.05% of the layout size, count as the
        // same line.
        return Math.abs(a - b) <= 0.0005f;

    }
    private static boolean isGreater(double a, double b) {//差值大于阈值就认为是不同的staff
        return a - b > 0.0005f;
    }

    public float normalizeX(float originX) {//获取百分比
        // Divides by the layout width from getSize()[0], so 0 maps to 0 and the full width to 1; a
        // zero width makes the result infinite or NaN.
        return originX / svgRoot.getSize()[0];
    }

    public float normalizeY(float originY) {//获取Y方向的百分比
        return originY / svgRoot.getSize()[1];
    }

    /**注册新的elements, 并且设置 staffEntity
     */
    public void registerElement(SvgRectShape e) {
        // A null shape throws in debug builds and is skipped otherwise, so it gets no entities.
        if (e == null) {
            if (PotoApplication.isDebugMode()) {
                throw new RuntimeException("666666");
            } else {
                return;
            }
        }
        SvgRect rect = e.getSvg();
        float left = normalizeX(rect.getLeft());
        float top = normalizeY(rect.getTop());
        float right = normalizeX(rect.getRight());
        float bottom = normalizeY(rect.getBottom());

        StaffEntity[] entities = new StaffEntity[4];//每个shape有4个边
        //查找是否有staff已经存在，如果存在关联对象，则使用原有的关联关系，如果不存在，创建新的对应的关联关系
        StaffRelationShip relationShip = findOrCreateRelation(StaffEntity.PORTRAIT, left, top, bottom);
        //将对应的staffrelationShip中集合添加元素，并设置shape中StaffEntity的关联关系
        entities[0] = relationShip.addElement(e).getEntity();

        // Horizontal edges pass the shape's left and right as their span, and vertical edges pass
        // its top and bottom.
        relationShip = findOrCreateRelation(StaffEntity.LANDSCAPE, top, left, right);
        entities[1] = relationShip.addElement(e).getEntity();

        relationShip = findOrCreateRelation(StaffEntity.PORTRAIT, right, top, bottom);
        entities[2] = relationShip.addElement(e).getEntity();

        relationShip = findOrCreateRelation(StaffEntity.LANDSCAPE, bottom, left, right);
        entities[3] = relationShip.addElement(e).getEntity();
        // The array index order is left, top, right, bottom, matching the calls above.
        e.setStaffEntities(entities);
    }
    public StaffRelationShip getRelation(StaffEntity entity) {
        return entityMap.get(entity);
    }

    /**创建StaffRelationSHip
     * @param spanStartPer  是原生的位置为起始
     * @param spanEndPer
     */
    public StaffRelationShip findOrCreateRelation(int orientation, float percent, float spanStartPer, float spanEndPer) {//最后2个参数为staff的有限段
        // Border relations are matched by position alone, without comparing spans, and are never
        // added to relations.
        if (orientation == StaffEntity.PORTRAIT) {//如果是左边缘和右边缘
            if (nearlyEqual(percent, leftRelation.getEntity().getOriginPer())) {//左边缘的百分比
                return leftRelation;
            } else if (nearlyEqual(percent, rightRelation.getEntity().getOriginPer())) {//右边缘的百分比
                return rightRelation;
            }
        } else {
            if (nearlyEqual(percent, topRelation.getEntity().getOriginPer())) {
                return topRelation;
            } else if (nearlyEqual(percent, bottomRelation.getEntity().getOrientation())) {
                return bottomRelation;
            }
        }

        StaffRelationShip relationShip = null;
        // The candidate is built before the scan so that isSameSegment can compare it with each
        // existing entity.
        StaffEntity candidate = new StaffEntity(orientation, percent, spanStartPer, spanEndPer);
        for (StaffRelationShip relation : relations) {
            StaffEntity entity = relation.getEntity();
            if (isSameSegment(entity, candidate)) {//是否是相同的段
                // A match widens the stored span to the union of both; 0.2–0.5 joined with 0.4–0.8
                // becomes 0.2–0.8.
                entity.setSpanStartPer(Math.min(entity.getSpanStartPer(), spanStartPer));//最早开始的
                entity.setSpanEndPer(Math.max(entity.getSpanEndPer(), spanEndPer));//都是所占的百分比， 非像素
                relationShip = relation;
                break;
            }
        }
        if (relationShip == null) {
            relationShip = new StaffRelationShip(candidate);
            // New entities also go into entityMap, so getRelation can find them.
            entityMap.put(candidate, relationShip);
            relations.add(relationShip);
            Log.d("staff", relations.toString());
        }
        return relationShip;
    }

    /**
     * 是否是四条边缘之一的关联关系
     */
    public boolean containsRelation(StaffRelationShip relationShip) {
        // Compares by identity, so only these four border objects count.
        return relationShip == leftRelation || relationShip == rightRelation
                || relationShip == topRelation || relationShip == bottomRelation;
    }

    /**
     * @return 是否是相同段落
     */
    private static boolean isSameSegment(StaffEntity staff1, StaffEntity staff2) {
        if (staff1.getOrientation() != staff2.getOrientation()) {//必须是相同的方向
            return false;
        }
        // Spans that lie further apart than the tolerance do not overlap, such as 0.2–0.4 against
        // 0.45–0.9.
        if (isGreater(staff1.getSpanStartPer(), staff2.getSpanEndPer()) || isGreater(staff2.getSpanStartPer(), staff1.getSpanEndPer())) {
            return false; //2个区域没有交集
        }

        //首尾相接时还要求原始位置相同
        if (nearlyEqual(staff1.getSpanStartPer(), staff2.getSpanEndPer()) || nearlyEqual(staff1.getSpanEndPer(), staff2.getSpanStartPer())) {
            // Spans that only meet end to end, such as 0–0.5 and 0.5–1, are joined only if both
            // their original and their current positions match.
            return nearlyEqual(staff1.getOriginPer(), staff2.getOriginPer()) && nearlyEqual(staff1.getCurrentPer(), staff2.getCurrentPer());
        }
        // Overlapping spans need only their current positions to match.
        return nearlyEqual(staff1.getCurrentPer(), staff2.getCurrentPer());
    }

}
