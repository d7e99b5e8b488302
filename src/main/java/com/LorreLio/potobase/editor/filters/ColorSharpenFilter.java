/*
 * Sharpens an image with a five-tap kernel, then scales brightness, pulls colours toward or away
 * from grey, and stretches contrast, all in one GPUImage shader pass. The vertex shader finds each
 * pixel's four neighbours from the texel-size uniforms and turns `sharpness` into kernel weights.
 * The fragment shader samples the five points, blends them, and applies the three colour steps in
 * a fixed order. `onInit` looks up the uniform locations, `onOutputSizeChanged` supplies the texel
 * size, and every setter clamps its value into a field before sending it. `onInitialized` resends
 * the four stored values to the program.
 */
package com.LorreLio.potobase.editor.filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ColorSharpenFilter extends GPUImageFilter {

	/**
	 * Uniform handles into the compiled program, set in `onInit`; each setter and
	 * `onOutputSizeChanged` writes through them.
	 */
	private int sharpnessLocation, brightnessLocation, saturationLocation, contrastLocation, imageWidthFactorLocation, imageHeightFactorLocation;
	/**
	 * Clamp bounds applied by the setters, e.g. saturation is kept within 0 to 2 and sharpness
	 * within -1 to 2.5.
	 */
	private float saturationMin = 0, saturationMax = 2, brightnessMin = 0.5f, brightnessMax = 1.5f, contrastMin = 0.5f, contrastMax = 2f, sharpnessMin = -1, sharpnessMax = 2.5f;
	/**
	 * Defaults leave colour unchanged: sharpness 0 gives centre weight 1 and neighbour weight 0,
	 * brightness 1 multiplies by one, saturation 1 makes mix return the input, and contrast 1 maps
	 * each channel to itself.
	 */
	private float saturation = 1, brightness = 1, contrast = 1, sharpness = 0;

	public ColorSharpenFilter() {
		// In the vertex shader, the neighbour offsets are one texel, so `imageWidthFactor` and
		// `imageHeightFactor` must be 1/width and 1/height. The kernel is centre*(1+4s) minus s
		// times each of the four neighbours. With s = 1 that is 5 and -1, and since the weights
		// sum to 1, flat areas keep their colour. The fragment shader then multiplies by
		// brightness, mixes with Rec. 709 luminance grey by saturation, and contrasts around 0.5;
		// e.g. 0.6 with contrast 2 gives (0.6-0.5)*2+0.5 = 0.7. Alpha is written as 1.
		super(" attribute vec4 position;\n" +
				" attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				" uniform float imageWidthFactor;\n" + 
				" uniform float imageHeightFactor;\n" + 
			     " uniform float sharpness;\n" +
			     " \n" +
				 " varying vec2 textureCoordinate;\n" +
			     " varying vec2 leftTextureCoordinate;\n" +
			     " varying vec2 rightTextureCoordinate;\n" +
			     " varying vec2 topTextureCoordinate;\n" +
			     " varying vec2 bottomTextureCoordinate;\n" +
			     " \n" +
			     " varying float centerMultiplier;\n" +
			     " varying float edgeMultiplier;\n" +
			     " \n" +
			     " void main()\n" +
			     " {\n" + 
			     "     gl_Position = position;\n" +
			     "     \n" +
			     "     vec2 widthStep = vec2(imageWidthFactor, 0.0);\n" +
			     "     vec2 heightStep = vec2(0.0, imageHeightFactor);\n" +
			     "     \n" +
			     "     textureCoordinate = inputTextureCoordinate.xy;\n" +
			     "     leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n" +
			     "     rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n" +
			     "     topTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n" +
			     "     bottomTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n" +
			     "     \n" +
			     "     centerMultiplier = 1.0 + 4.0 * sharpness;\n" +
			     "     edgeMultiplier = sharpness;\n" +
			     " }",
			     
			     " varying highp vec2 textureCoordinate;\n" +
				 " varying highp vec2 textureCoordinate2;\n" +
				 " \n" +
				 " uniform sampler2D SamplerY;\n" +
				 " uniform sampler2D SamplerUV;\n" +
				 " uniform sampler2D toneCurveTexture;\n" +
				 " uniform sampler2D inputImageTexture;\n" +
				 " uniform sampler2D inputImageTexture2;\n" +
				 " uniform sampler2D genTexture;\n" +
				 " \n" +
				 " \n" +
				 " uniform int texture_blend;\n" +
				 " uniform int is_mix_color;\n" +
				 " uniform lowp vec4 foreground_corlor;\n" +
				 " uniform lowp float zoom;\n" +
				 " \n" +
				 " uniform lowp float texture_mix;\n" +
				 " uniform lowp float saturation;\n" +
			     " uniform lowp float contrast;\n" +
			     " uniform lowp float brightness;\n" +
			     " uniform lowp float effect_mix;\n" +
			     " \n" +
			     " uniform lowp float vignette_end;\n" +
			     " uniform int is_vignette;\n" +
			     " \n" +
			     " \n" +
				 " precision highp float;\n" +
			     " \n" +
			     " varying highp vec2 leftTextureCoordinate;\n" +
			     " varying highp vec2 rightTextureCoordinate;\n" +
			     " varying highp vec2 topTextureCoordinate;\n" +
			     " varying highp vec2 bottomTextureCoordinate;\n" +
			     " \n" +
			     " varying highp float centerMultiplier;\n" +
			     " varying highp float edgeMultiplier;\n" +
			     " \n" +
				 
				 "#define _BLEND_NORMAL 0\n"+
				 "#define _BLEND_MULTIPLY 1\n"+
				 "#define _BLEND_LINEAR_BURN 2\n"+
				 "#define _BLEND_SOFTLIGHT 3\n"+
				 "#define _BLEND_OVERLAY 4\n"+
				 "#define _BLEND_LINEAR_DODGE 5\n"+
				 "#define _BLEND_SCREEN 6\n"+
				 "#define _BLEND_LIGHTEN 7\n"+
				 "#define _BLEND_HARD_LIGHT 8\n"+
				 "#define _BLEND_SRC_ALPHA_" + "DES_ONE_MINUS_SRC_ALPHA 9\n"+
				 "#define _BLEND_NON 0xff\n"+

				 " \n" +
				 " \n" +
				 "#define BlendLinearDodgef \t\t\tBlendAddf\n" +
				 "#define BlendLinearBurnf \t\t\tBlendSubstractf\n" +
				 "#define BlendAddf(base, blend) \t\tmin(base + blend, 1.0)\n" +
				 "#define BlendSubstractf(base, blend) \tmax(base + blend - 1.0, 0.0)\n" +
				 "#define BlendLightenf(base, blend) \t\tmax(blend, base)\n" +
				 "#define BlendDarkenf(base, blend) \t\tmin(blend, base)\n" +
				 "#define BlendLinearLightf(base, blend) \t(blend < 0.5 ? BlendLinearBurnf(base, (2.0 * blend)) : BlendLinearDodgef(base, (2.0 * (blend - 0.5))))\n" +
				 "#define BlendScreenf(base, blend) \t\t(1.0 - ((1.0 - base) * (1.0 - blend)))\n" +
				 "#define BlendOverlayf(base, blend) \t(base < 0.5 ? (2.0 * base * blend) : (1.0 - 2.0 * (1.0 - base) * (1.0 - blend)))\n" +
				 "#define BlendSoftLightf(base, blend) \t((blend < 0.5) ? (2.0 * base * blend + base * base * (1.0 - 2.0 * blend)) : (sqrt(base) * (2.0 * blend - 1.0) + 2.0 * base * (1.0 - blend)))\n" +
				 "#define BlendColorDodgef(base, blend) \t((blend == 1.0) ? blend : min(base / (1.0 - blend), 1.0))\n" +
				 "#define BlendColorBurnf(base, blend) \t((blend == 0.0) ? blend : max((1.0 - ((1.0 - base) / blend)), 0.0))\n" +
				 "#define BlendVividLightf(base, blend) \t((blend < 0.5) ? BlendColorBurnf(base, (2.0 * blend)) : BlendColorDodgef(base, (2.0 * (blend - 0.5))))\n" +
				 "#define BlendPinLightf(base, blend) \t((blend < 0.5) ? BlendDarkenf(base, (2.0 * blend)) : BlendLightenf(base, (2.0 *(blend - 0.5))))\n" +
				 "#define BlendHardMixf(base, blend) \t((BlendVividLightf(base, blend) < 0.5) ? 0.0 : 1.0)\n" +
				 "#define BlendReflectf(base, blend) \t\t((blend == 1.0) ? blend : min(base * base / (1.0 - blend), 1.0))\n" +
				 " \n" +
				 " \n" +
				 "/*\n" +
				 " ** Vector3 blending modes\n" +
				 " */\n" +
				 " \n" +
				 " // Component wise blending\n" +
				 "#define Blend(base, blend, funcf) \t\tvec3(funcf(base.r, blend.r), funcf(base.g, blend.g), funcf(base.b, blend.b))\n" +
				 " \n" +
				 "#define BlendNormal(base, blend) \t\t(blend)\n" +
				 "#define BlendLighten\t\t\t\tBlendLightenf\n" +
				 "#define BlendDarken\t\t\t\tBlendDarkenf\n" +
				 "#define BlendMultiply(base, blend) \t\t(base * blend)\n" +
				 "#define BlendAverage(base, blend) \t\t((base + blend) / 2.0)\n" +
				 "#define BlendAdd(base, blend) \t\tmin(base + blend, vec3(1.0))\n" +
				 "#define BlendSubstract(base, blend) \tmax(base + blend - vec3(1.0), vec3(0.0))\n" +
				 "#define BlendDifference(base, blend) \tabs(base - blend)\n" +
				 "#define BlendNegation(base, blend) \t(vec3(1.0) - abs(vec3(1.0) - base - blend))\n" +
				 "#define BlendExclusion(base, blend) \t(base + blend - 2.0 * base * blend)\n" +
				 "#define BlendScreen(base, blend) \t\tBlend(base, blend, BlendScreenf)\n" +
				 "#define BlendOverlay(base, blend) \t\tBlend(base, blend, BlendOverlayf)\n" +
				 "#define BlendSoftLight(base, blend) \tBlend(base, blend, BlendSoftLightf)\n" +
				 "#define BlendHardLight(base, blend) \tBlendOverlay(blend, base)\n" +
				 "#define BlendColorDodge(base, blend) \tBlend(base, blend, BlendColorDodgef)\n" +
				 "#define BlendColorBurn(base, blend) \tBlend(base, blend, BlendColorBurnf)\n" +
				 "#define BlendLinearDodge\t\t\tBlendAdd\n" +
				 "#define BlendLinearBurn\t\t\tBlendSubstract\n" +
				 " // Linear Light is another contrast-increasing mode\n" +
				 " // If the blend color is darker than midgray, Linear Light darkens the image by decreasing the brightness. If the blend color is lighter than midgray, the result is a brighter image due to increased brightness.\n" +
				 "#define BlendLinearLight(base, blend) \tBlend(base, blend, BlendLinearLightf)\n" +
				 "#define BlendVividLight(base, blend) \tBlend(base, blend, BlendVividLightf)\n" +
				 "#define BlendPinLight(base, blend) \t\tBlend(base, blend, BlendPinLightf)\n" +
				 "#define BlendHardMix(base, blend) \t\tBlend(base, blend, BlendHardMixf)\n" +
				 "#define BlendReflect(base, blend) \t\tBlend(base, blend, BlendReflectf)\n" +
				 "#define BlendGlow(base, blend) \t\tBlendReflect(blend, base)\n" +
				 "#define BlendPhoenix(base, blend) \t\t(min(base, blend) - max(base, blend) + vec3(1.0))\n" +
				 "#define BlendOpacity(base, blend, F, O) \t(F(base, blend) * O + blend * (1.0 - O))\n" +
				 " \n" +
				 " \n" +
				 " // const mediump vec3 luminanceWeighting = vec3(0.2126, 0.7152, 0.0722);\n" +
				 " \n" +
				 "#define luminanceWeighting vec3(0.2126, 0.7152, 0.0722)\n" +
				 " \n" +
			     " \n" +
			     " lowp vec3 color_after_saturation(lowp vec3 textureColor) {\n" +
			     "     lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
			     "     lowp vec3 greyScaleColor = vec3(luminance);\n" +
			     "     greyScaleColor = mix(greyScaleColor, textureColor.rgb, saturation);\n" +
			     "     return greyScaleColor;\n" +
			     " }\n" +
			     " \n" +
			     " lowp vec3 color_after_contrast(lowp vec3 _input) {\n" +
			     "     lowp vec3 _color = ((_input - vec3(0.5)) * contrast + vec3(0.5));\n" +
			     "     return _color;\n" +
			     " }\n" +
			     " \n" +
			     " lowp vec3 color_after_vignette(lowp vec3 _c) {\n" +
			     "     lowp float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
			     "     lowp float percent = smoothstep(0.3, vignette_end, d);\n" +
			     "     return mix(_c, vec3(0.0, 0.0, 0.0), percent);\n" +
			     " }\n" +
			     " \n" +
			     " void main()\n" +
			     " {\n" +
			     "     mediump vec3 textureColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
			     "     mediump vec3 leftTextureColor = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n" +
			     "     mediump vec3 rightTextureColor = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n" +
			     "     mediump vec3 topTextureColor = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n" +
			     "     mediump vec3 bottomTextureColor = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n" +
			     "     \n" +
			     "     mediump vec4 color = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier + bottomTextureColor * edgeMultiplier)), texture2D(inputImageTexture, bottomTextureCoordinate).w);\n" +
			     "     \n" +
			     "     \n" +
			     "     lowp vec3 rgb = color.rgb;\n" +
			     "     lowp vec3 _color = rgb;\n" +
			     "//     lowp float _r = texture2D(toneCurveTexture, vec2(_color.r, 0.0)).r;\n" +
			     "//     lowp float _g = texture2D(toneCurveTexture, vec2(_color.g, 0.0)).g;\n" +
			     "//     lowp float _b = texture2D(toneCurveTexture, vec2(_color.b, 0.0)).b;\n" +
			     "//     _color = vec3(_r, _g, _b);\n" +
			     "     _color = _color * brightness;\n" +
			     "     _color = color_after_saturation(_color);\n" +
			     "     _color = color_after_contrast(_color);\n" +
			     "     \n" +
			     "//     if(0 != is_vignette) _color = color_after_vignette(_color);\n" +
			     "//     gl_FragColor = vec4(mix(rgb, _color, effect_mix), 1);\n" +
			     "     gl_FragColor = vec4(_color, 1);\n" +
			     " }");
	}
	
	/**
	 * Runs after the base class has built the program, which is why `super.onInit()` must come
	 * first, since `getProgram()` has no valid program before it.
	 */
	@Override
	public void onInit() {
		super.onInit();
		// Each name must match a uniform declared in the shaders above; a name the linked program
		// lacks yields -1.
		brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
		saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
		contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
		sharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
		imageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
		imageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
	}
	
	@Override
	public void onInitialized() {
		// The base initialisation runs before the setters, which then send the stored fields to
		// the GPU.
		super.onInitialized();
		// Each setter reclamps the stored field and sends it, so the program starts with the
		// current filter state.
		setSaturation(saturation);
		setBrightness(brightness);
		setContrast(contrast);
		setSharpness(sharpness);
	}
	
	/**
	 * Called when the output size is known; without it the neighbour offsets stay at their initial
	 * uniform value and the kernel samples the centre five times.
	 */
	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		// Texel width as a fraction of texture space; for a width of 1080 this is 1/1080, about
		// 0.000926.
		setFloat(imageWidthFactorLocation, 1.0f / width);
		// The same for rows: for a height of 1920 the vertical offset is 1/1920, about 0.00052.
		setFloat(imageHeightFactorLocation, 1.0f / height);
	}
	
	/**
	 * saturation 饱和度
	 * */
	public void setSaturation(float s) {
		// Clamps into [0, 2]: an input of 3 becomes min(3, 2) = 2, and -0.5 becomes max(-0.5, 0) =
		// 0. At 0 the shader outputs pure luminance grey, and above 1 mix extrapolates away from
		// grey.
		saturation = Math.max(Math.min(s, saturationMax), saturationMin);
		setFloat(saturationLocation, saturation);
	}
	
	/**
	 * brightness 亮度
	 * */
	public void setBrightness(float b) {
		// Clamps into [0.5, 1.5]; the shader multiplies the sharpened RGB by this value before
		// saturation, so 1.5 turns a channel of 0.4 into 0.6.
		brightness = Math.max(Math.min(b, brightnessMax), brightnessMin);
		setFloat(brightnessLocation, brightness);
	}
	
	/*
	 * contrast 对比度
	 * */
	public void setContrast(float c) {
		// Clamps into [0.5, 2]; values below 1 pull channels toward 0.5, e.g. 0.9 with contrast
		// 0.5 becomes 0.7.
		contrast = Math.max(Math.min(c, contrastMax), contrastMin);
		setFloat(contrastLocation, contrast);
	}
	
	/*
	 * sharpness 锐度
	 * */
	public void setSharpness(float s) {
		// Clamps into [-1, 2.5]. At 2.5 the centre weight is 1 + 4*2.5 = 11 and each neighbour
		// weight is -2.5. At -1 the centre weight is -3 and each neighbour weight is +1.
		sharpness = Math.max(Math.min(s, sharpnessMax), sharpnessMin);
		setFloat(sharpnessLocation, sharpness);
	}
}
