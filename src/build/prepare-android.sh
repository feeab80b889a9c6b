#!/usr/bin/env bash
# Run by Maven (generate-sources), after dependency:copy-dependencies has copied the compile-scope
#   AARs to target/aars/<artifactId>.aar and the test-scope ones to target/test-aars/.
# 1. puts each AAR's classes.jar (+ libs/*.jar) on the class path by extracting it into target/classes
#    (test AARs, e.g. androidx.test:monitor, into target/test-classes);
# 2. runs aapt over app res + every AAR res -> target/resources.ap_ and R.java for the app package,
#    cn.calrenor.day.res (custom package), every library package and the extra packages the code
#    imports R from (all with the same ids);
# 3. makes R's nested classes non-final;
# 4. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/../.."
base=$PWD
T=$base/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=cn.calrenor.day.res
EXTRA_PKGS=(cn.calrenor.day.base cn.calrenor.day.common cn.calrenor.day.core cn.calrenor.day.resource)

command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }

extract_jars() {  # $1 = AAR file, $2 = destination class dir; leaves the AAR unpacked in ${1%.aar}/
  local d=${1%.aar}
  rm -rf "$d"; mkdir -p "$d" "$2"
  (cd "$d" && jar xf "$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j")
  done
  rm -rf "$2/META-INF/MANIFEST.MF"
}

res_args=(-S "$base/src/main/res")
pkgs=("${EXTRA_PKGS[@]}")
for aar in "$T"/aars/*.aar; do
  extract_jars "$aar" "$T/classes"
  d=${aar%.aar}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for aar in "$T"/test-aars/*.aar; do
  extract_jars "$aar" "$T/test-classes"
done

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --custom-package "$APP_PKG" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# aapt always writes "public static final class"; drop the final so classes can extend R.layout etc.
find "$T/generated-sources/r" -name R.java -exec sed -i 's/public static final class /public static class /' {} +

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
