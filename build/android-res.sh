#!/usr/bin/env bash
# Runs in generate-sources, after dependency:copy-dependencies has copied every AAR
# to target/aar/<groupId>.<artifactId>.aar (main) and target/aar-test/ (test scope).
#  1. unzips each AAR into a folder of the same name (without .aar), then puts its
#     classes.jar (+ libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-scope AARs);
#  2. runs aapt once over the app's res/ and every AAR's res/ -> R.java for the app
#     (com.LorreLio.Poto, and com.LorreLio.potobase through --extra-packages) and each
#     library package (same ids), plus the binary resource apk target/resources.ap_;
#  3. writes com/android/tools/test_config.properties so Robolectric finds manifest + apk.
set -euo pipefail
shopt -s nullglob
BASE=$(cd "$(dirname "$0")/.." && pwd)
T="$BASE/target"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "need Debian's aapt and android-framework-res: apt-get install aapt android-framework-res" >&2; exit 1; }

unzip_jars() { # $1 = aar dir root, $2 = destination classes dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
  done
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    unzip -qo "$jar" -d "$2"
  done
  return 0
}
unzip_jars "$T/aar" "$T/classes"
[ -d "$T/aar-test" ] && unzip_jars "$T/aar-test" "$T/test-classes"

res_args=() ; pkgs=(com.LorreLio.potobase)
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
asset_args=() ; [ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
